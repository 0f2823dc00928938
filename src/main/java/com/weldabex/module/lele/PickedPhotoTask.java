/*
 * Builds image cells from GPhotoPickEntry objects on a background thread, using the sizes and
 * camera flag they already carry. The resulting list, possibly empty, is posted as what 5.
 */
package com.weldabex.module.lele;

import android.os.Handler;
import android.os.Message;

import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;
import java.util.List;

final class PickedPhotoTask implements Runnable {
    final List entries;
    final Contact chatEntry;
    final Handler handler;

    PickedPhotoTask(List l, Contact e, Handler h) {
        entries = l;
        chatEntry = e;
        handler = h;
    }

    @Override
    public void run() {
        ArrayList<ContactResult> cells = new ArrayList<ContactResult>();

        for (int i = 0; i < entries.size(); i++) {
            // Each element is cast, so the list must hold only GPhotoPickEntry objects.
            GPhotoPickEntry pickEntry = (GPhotoPickEntry) entries.get(i);
            ContactResult cell = ChatImageLogic.buildImageMessage(pickEntry.path, pickEntry.width, pickEntry.height, pickEntry.camera, chatEntry);
            if (cell != null) cells.add(cell);

            try {
                // Each item is followed by a fixed 500 ms pause.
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
