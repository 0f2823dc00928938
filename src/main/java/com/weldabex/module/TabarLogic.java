package com.weldabex.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.widget.ToolbarTitleController;

import java.util.HashMap;

public class TabarLogic {
    public static final int TAB_FIRST = 1;
    public static final int TAB_SECOND = 2;
    private static final String LOG_TAG = "TabarLogic";
    public static boolean chatOpened = false;
    public static boolean contactOpened = false;
    public static Contact lastContact = null;
    private static TabarLogic instance = null;
    Context context = null;

    boolean saveSucceeded = false;

    /**
     * Reloads the contact by id, host key and type before opening chat; a null entry is passed on
     * as a null extra.
     */
    public static void openChat(ParentActivity attachedActivity, Contact entry) {
        Contact contactEntry = entry;
        if (contactEntry != null) {
            contactEntry = ContactService.getInstance().getContactModelByKey(entry.getUin(), ServerKeyUtil.getHostKey(), entry.getPid());
        }
        Intent intent = new Intent(attachedActivity, TLLeleChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ContactModel", contactEntry);

        ViewManager.getInstance().startActivity(attachedActivity, intent, false);
    }

    private TabarLogic(Context context) {
        this.context = context;
    }

    /**
     * Lazily created and unsynchronized; the first context passed is kept and later ones are
     * ignored.
     */
    public static TabarLogic getInstance(Context context) {
        if (instance == null) {
            instance = new TabarLogic(context);
        }
        return instance;
    }


    public synchronized void refreshBadge() {
        sendBadgeUpdate();
    }

    /**
     * The count is read on a new thread; synchronized only covers starting it.
     */
    public synchronized void sendBadgeUpdate() {
        new Thread(new UnreadCountTask(this)).start();

    }

    public void notifyTab(int tab, int badge) {
        BroadcastManager.getInstance(this.context).sendBadgeUpdate(tab, badge, false, true);

        // Tab 1013 also updates 1015 with the same count.
        if (tab == 1013) {
            BroadcastManager.getInstance(this.context).sendBadgeUpdate(1015, badge, false, true);
        }
    }

    /**
     * Does nothing when either the view or the bitmap is null.
     */
    public void loadCircleImage(Bitmap bmp, ImageView imageView, boolean pictureSave, String localPath, HashMap<String, Bitmap> cache) {
        if (imageView != null && bmp != null) {
            new CropBitmapTask(this, bmp, pictureSave, localPath, cache, imageView).execute(new Bitmap[]{bmp});
        }
    }

    public boolean saveBitmap(Bitmap bmp, String path) {
        new SaveBitmapTask(this, path).execute(new Bitmap[]{bmp});
        return this.saveSucceeded;
    }

    /**
     * Mode 2 wins over socket state. Combinations matched by no branch leave the current state
     * unchanged.
     */
    public static void refreshTabState(ToolbarTitleController ttc) {
        if (ttc != null) {
            int mode = LoginLogic.getInstance().loginMode;
            int socket = SocketEventHelper.socketStatus;
            if (mode == 2) {
                ttc.setState(0);
            } else if (mode == 1 || socket == 1) {
                ttc.setState(1);
            } else if (mode == 0 || mode == 3 || socket == 0 || socket == 3 || socket == 4 || socket == 5 || socket == 6 || socket == 7) {
                ttc.setState(2);
            }
        }
    }
}
