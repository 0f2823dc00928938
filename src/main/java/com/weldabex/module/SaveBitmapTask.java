package com.weldabex.module;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG and records the outcome in logic.saveSucceeded.
 */
class SaveBitmapTask extends AsyncTask {


    final TabarLogic logic;
    final String path;

    SaveBitmapTask(TabarLogic tabarLogic, String path) {
        this.logic = tabarLogic;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return compressToFile((Bitmap[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onSaveResult((Boolean) obj);
    }

    protected Boolean compressToFile(Bitmap... bmpArr) {
        FileOutputStream os = null;
        try {
            // An unopenable path yields false; the stream is flushed and closed in finally
            // whenever it was opened.
            os = new FileOutputStream(path);
            logic.saveSucceeded = bmpArr[0].compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (FileNotFoundException e) {
            logic.saveSucceeded = false;
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Boolean.valueOf(logic.saveSucceeded);
    }


    /**
     * Runs on the UI thread and copies the result into saveSucceeded again.
     */
    protected void onSaveResult(Boolean result) {
        logic.saveSucceeded = result.booleanValue();
        super.onPostExecute(result);
    }
}
