/*
 * Applies upload-progress messages to the progress labels cached by ChatUploadTextView, on the
 * Looper it is built with. A message with what 0 carries a ContactResult in obj and a percentage
 * in arg1. handleMessage walks ChatUploadTextView.viewCache, whose keys are ContactResult objects
 * and whose values are soft references to views, looking for the entry of the same message. It
 * writes the percentage into progressCache and the view. When the state is 4 or progress reaches
 * 100, it hides the view and removes the entry from both caches.
 */
package com.weldabex.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;

final class ChatUploadHandler extends Handler {
	private static final String TAG = "ChatUploadTextView";

	ChatUploadHandler(Looper looper){
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				ContactResult updataResult = (ContactResult) msg.obj;
				int progress =  msg.arg1;
				AppLog.log(TAG, ""+progress);
				Iterator<Map.Entry<Object,SoftReference<View>>> it = ChatUploadTextView.viewCache.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Object,SoftReference<View>> entry = it.next();
					ContactResult saveResult = (ContactResult) entry.getKey();
					Contact saveSender = saveResult.getContact();
					Contact updataSender = updataResult.getContact();
					// An entry matches when both its message id and its sender uin equal those of
					// the update.
					if(updataResult.getMsgId().equals(saveResult.getMsgId()) && updataSender.getUin().equals(saveSender.getUin())
							&& updataSender.getUin().equals(saveSender.getUin())){
						// 更新保存的发送进度
						SoftReference<View> viewSoft = entry.getValue();
						View uView = viewSoft.get();
						if(null != uView && uView instanceof ChatUploadTextView){
							ChatUploadTextView uploadText = (ChatUploadTextView) uView;
							// State 4 ends the display at once, before any percentage is written,
							// whatever arg1 holds.
							if(updataResult.getState() == 4){
								uploadText.setVisibility(View.GONE);
								uploadText.setText("");
								viewSoft.clear();
								// The break right after leaves the loop, so the iterator is not
								// advanced again after the map has changed.
								ChatUploadTextView.viewCache.remove(saveResult);
								ChatUploadTextView.progressCache.remove(saveResult);
								break;	// 同一条消息只可能被一个不同的View对象显示
							}
							// For example, arg1 37 gives "37%", which is stored in progressCache
							// under the cached key.
							String current = progress + "%";
							ChatUploadTextView.progressCache.put(saveResult, current);
							AppLog.log(TAG, "" +current);
							uploadText.setText(current);
							// Any value of 100 or more, such as 120, clears and hides the label in
							// the same way as state 4.
							if(progress >= 100){
								uploadText.setVisibility(View.GONE);
								uploadText.setText("");
								viewSoft.clear();
								ChatUploadTextView.viewCache.remove(saveResult);
								ChatUploadTextView.progressCache.remove(saveResult);
								break;	// 同一条消息只可能被一个不同的View对象显示
							}
							// 显示上传进度
							uploadText.setVisibility(View.VISIBLE);
						}
						// Once a match is found the method returns, even when the soft reference
						// was cleared and the view is gone, so that entry stays in both caches.
						return;
					}
				}
				break;
			default:
				break;
		}
	}
	
}
