package com.weldabex.module;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.weldabex.utils.AppLog;

import java.io.File;
import java.util.HashMap;

/**
 * Center-crops to a square, scales it down to the target size if larger, then shows, caches and
 * optionally saves it.
 */
class CropBitmapTask
  extends AsyncTask
{
  final TabarLogic logic;
  final Bitmap bitmap;
  final boolean pictureSave;
  final String key;
  final HashMap cache;
  final ImageView view;

  CropBitmapTask(TabarLogic tabarLogic, Bitmap bitmap, boolean pictureSave, String key, HashMap cache, ImageView view)
  {
    this.logic = tabarLogic;
    this.bitmap = bitmap;
    this.pictureSave = pictureSave;
    this.key = key;
    this.cache = cache;
    this.view = view;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    return cropToSquare((Bitmap[])params);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    showResult((Bitmap)result);
  }
  
  protected Bitmap cropToSquare(Bitmap... bitmaps)
  {
    // Dimensions come from the bitmap field while pixels come from bitmaps[0]; loadCircleImage
    // passes the same bitmap for both.
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    AppLog.log("TabarLogic", "Bitmap原来的高是： " + bitmap.getHeight() + " ; 宽是： " + bitmap.getWidth());
    Bitmap cropped;
    if (width >= height)
    {
      // Example: a 400x300 image starts at x=(400-300)/2=50 and yields 300x300.
      cropped = Bitmap.createBitmap(bitmaps[0], (width - height) / 2, 0, height, height);
      AppLog.log("TabarLogic", " 按照高切：  ; 宽切的起始像素：" + (width - height) / 2);
      AppLog.log("TabarLogic", "Bitmap切完的高是： " + cropped.getHeight() + " ; 宽是： " + cropped.getWidth());
    }
    else
    {
      cropped = Bitmap.createBitmap(bitmaps[0], 0, (height - width) / 2, width, width);
      AppLog.log("TabarLogic", " 按照宽切：  ; 高切的起始像素：" + (height - width) / 2);
      AppLog.log("TabarLogic", "Bitmap切完的高是： " + cropped.getHeight() + " ; 宽是： " + cropped.getWidth());
    }
    Matrix matrix = new Matrix();
    int targetSize = logic.context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.seventy_two_dp);
    // Only shrinks, never enlarges. Example: a target of 150 px turns a 300 px square into scale
    // 0.5, giving 150x150.
    if (targetSize < cropped.getWidth())
    {
      float scale = (float)targetSize / cropped.getHeight();
      AppLog.log("TabarLogic", "图片的缩放比例： " + scale);
      matrix.setScale(scale, scale);
      cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
      AppLog.log("TabarLogic", "Bitmap缩放完的高是： " + cropped.getHeight() + " ; 宽是： " + cropped.getWidth());
    }
    return cropped;
  }
  
  protected void showResult(Bitmap result)
  {
    // Runs on the UI thread. Any existing file at key is deleted before the new save; key is both
    // the file path and the cache key.
    if (pictureSave)
    {
      File file = new File(key);
      if (file.exists()) {
        file.delete();
      }
      logic.saveBitmap(result, key);
    }
    if (cache != null)
    {
      cache.put(key, result);
      AppLog.log("TabarLogic", "key:" + key + " ; bitmap: " + result);
    }
    view.setImageBitmap(result);
    super.onPostExecute(result);
  }
}
