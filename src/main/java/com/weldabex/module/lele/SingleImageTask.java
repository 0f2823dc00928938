/*
 * Builds at most one image cell from a vary-layout descriptor on a background thread. It then
 * posts a list, like the list tasks do, so the handler treats what 5 the same way for both.
 */
package com.weldabex.module.lele;

import android.os.Handler;
import android.os.Message;

import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;

final class SingleImageTask implements Runnable {
    final String path;
    final Contact chatEntry;
    final Handler handler;

    SingleImageTask(String path, Contact chatEntry, Handler handler) {
        this.path = path;
        this.chatEntry = chatEntry;
        this.handler = handler;
    }

    @Override
    public void run() {
        ArrayList<ContactResult> cells = new ArrayList<ContactResult>();

        //picked photo
        String path = ChatImageLogic.getPathPart(ChatImageLogic.PART_NAME, true, this.path);
        int width = NumberUtil.parseInt(ChatImageLogic.getPathPart(ChatImageLogic.PART_WIDTH, true, this.path));
        int height = NumberUtil.parseInt(ChatImageLogic.getPathPart(ChatImageLogic.PART_HEIGHT, true, this.path));


        // When the descriptor has a zero size, the dimensions are read from the file as "w|h".
        if (width == 0 || height == 0) {
            String size = ImageUtils.getImageSize(path);
            if (StringUtils.isNotBlank(size)) {
                String[] values = size.split("\\|");
                String w = values[0];
                String h = values[1];
                width = NumberUtil.parseInt(w);
                height = NumberUtil.parseInt(h);
            }
        }

        // The picked file is never treated as a camera shot, so the cell's message text stays
        // empty.
        boolean isCamera = false;

        ContactResult cell = ChatImageLogic.buildImageMessage(path, width, height, isCamera, chatEntry);
        // A failed build leaves the list empty, but the message is still posted.
        if (cell != null) cells.add(cell);

        try {
            // The fixed 500 ms pause comes before posting, so the handler hears back no sooner
            // than that.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = cells;
        handler.sendMessage(msg);
    }
}
