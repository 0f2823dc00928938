/*
 * Holds a lazily created single instance and the viewer's ViewType codes. getInstance builds the
 * instance on its first call and returns that same object afterwards.
 */
package com.weldabex.module.pictureaction;

public class PhotoLogic {

    protected static final String LOG_TAG = "TLPhotoLogic";


    private static PhotoLogic instance = null;

    public static PhotoLogic getInstance() {
        if (instance == null) {
            instance = new PhotoLogic();
        }
        return instance;
    }

    /**
     * Each type maps to a fixed number from 1 to 10, returned by getValue.
     */
    public enum ViewType {
        VIEW_PHOTO_ALBUM(1),
        VIEW_CHATING_IMAGE(2),
        VIEW_CHAT_SELECT_IMAGE(3),
        VIEW_PUSH_IMAGE(4),
        VIEW_OTHER_IMAGE(5),
        //头像查看
        VIEW_HEAD_IMAGE(6),
                //查看聊天快照
        VIEW_CHAT_SNAP_SELECT_IMAGE(7),
        VIEW_PUSH_TUIBO_IMAGE(8),
        VIEW_QRCODE_IMAGE(9),
        VIEW_TUBO_LIST(10);

        private int value = 0;

        ViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
