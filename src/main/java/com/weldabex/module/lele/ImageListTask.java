/*
 * Turns a list of vary-layout descriptors into outgoing image cells on a background thread. It
 * fills in missing sizes from each file and builds a cell per item through
 * ChatImageLogic.buildImageMessage. The whole list is then posted to the handler as what 5.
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

final class ImageListTask implements Runnable {
    final ArrayList paths;
    final Contact chatEntry;
    final Handler handler;

    ImageListTask(ArrayList l, Contact e, Handler h) {
        paths = l;
        chatEntry = e;
        handler = h;
    }

    @Override
    public void run() {
        ArrayList<ContactResult> cells = new ArrayList<ContactResult>();

        // Iterates over a copy taken when run starts; String.valueOf turns each raw element into a
        // descriptor string.
        ArrayList<String> files = new ArrayList<String>(paths);
        for (int i = 0; i < files.size(); i++) {
            String pickedItem = String.valueOf(files.get(i));
            //picked photo
            String pickedPath = ChatImageLogic.getPathPart(ChatImageLogic.PART_NAME, true, pickedItem);
            int width = NumberUtil.parseInt(ChatImageLogic.getPathPart(ChatImageLogic.PART_WIDTH, true, pickedItem));
            int height = NumberUtil.parseInt(ChatImageLogic.getPathPart(ChatImageLogic.PART_HEIGHT, true, pickedItem));

            // A zero width or height is replaced by the file's own size, read as "w|h"; a blank
            // result keeps the zeros.
            if (width == 0 || height == 0) {
                String size = ImageUtils.getImageSize(pickedPath);
                if (StringUtils.isNotBlank(size)) {
                    String[] values = size.split("\\|");
                    String w = values[0];
                    String h = values[1];
                    width = NumberUtil.parseInt(w);
                    height = NumberUtil.parseInt(h);
                }
            }

            ContactResult cell = ChatImageLogic.buildImageMessage(pickedPath, width, height, false, chatEntry);
            // Items that fail are skipped, so the posted list can be shorter than the input or
            // empty.
            if (cell != null) cells.add(cell);

            try {
                // A fixed 500 ms pause follows every item, the last one included.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = cells;
        handler.sendMessage(msg);
    }
}
