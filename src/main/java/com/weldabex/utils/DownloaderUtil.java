/*
 * Starts image and audio downloads through Universal Image Loader and the app's download launcher.
 * The image methods derive a URL and a target size from the rqd_uin string via ChatImageLogic,
 * then load into the shared caches using displayOptions. loadImageWithCallback also hands a
 * one-record list to ImageListener, so that record is saved once the image arrives.
 */
package com.weldabex.utils;

import android.graphics.Bitmap;

import com.weldabex.common.CommonEnums;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.http.download.DownloadLauncher;

import java.util.ArrayList;

public class DownloaderUtil {
    /** log标识 */
    protected final static String TAG = "TLDownloaderUtil";

    /**
     * Shared by every load: keeps decoded images in memory and on disk, applies EXIF orientation,
     * and decodes to RGB_565, which uses two bytes per pixel instead of four.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void loadImageWithSize(String rqd_uin, int mType) {
        String mapUrl;
        // Type 6 asks getImageUrl for the variant selected by true, and every other type gets the
        // false variant.
        if (mType == 6) {
            mapUrl = ChatImageLogic.getImageUrl(rqd_uin, true);
        } else {
            mapUrl = ChatImageLogic.getImageUrl(rqd_uin, false);
        }
        // Parts 2 and 3 of the path give the width and height that the loader decodes toward.
        int imgW = NumberUtil.parseInt(ChatImageLogic.getPathPart(2, false, rqd_uin));
        int imgH = NumberUtil.parseInt(ChatImageLogic.getPathPart(3, false, rqd_uin));
        ImageSize imageSize = new ImageSize(imgW, imgH);
        // With a null listener the image is only fetched into the caches, and nothing is notified
        // when it finishes.
        ImageLoader.getInstance().loadImage(mapUrl, imageSize, displayOptions, null);
    }

    public static void loadImageWithCallback(String rqd_uin, ContactResult contactResult) {
        // ImageListener takes a list, so the single record is wrapped in one.
        ArrayList<ContactResult> list = new ArrayList<ContactResult>();
        list.add(contactResult);

        String rqdUrl = ChatImageLogic.getImageUrl(rqd_uin, true);
        int imgW = NumberUtil.parseInt(ChatImageLogic.getPathPart(2, false, rqd_uin));
        int imgH = NumberUtil.parseInt(ChatImageLogic.getPathPart(3, false, rqd_uin));
        ImageSize imageSize = new ImageSize(imgW, imgH);
        ImageLoader.getInstance().loadImage(rqdUrl, imageSize, displayOptions,
                new ImageListener(list));
    }

    public static void cancelImageTask(String rqdUrl) {
        // A load without a view is known by its URL, so this cancels the load of that URL.
        ImageLoader.getInstance().cancelDisplayTask(new NonViewAware(rqdUrl, new ImageSize(0, 0), ViewScaleType.CROP));
    }

    /**
     * Queues a download of the URL resolved from rqdName into the user-audio folder for the given
     * contact type.
     */
    public static void uploadAudioFile(CommonEnums.ContactFilterType type, String rqdName) {
        String dir = SdFileUtil.getInstance().getFolderPath(type,
                CommonEnums.FolderType.FOLDER_USER_AUDIO);
        DownloadLauncher.createDownload(ChatLogic.getInstance().resolveEmoUrl(rqdName), dir, null);
    }

}
