/*
 * On message 1, removes notices whose message id equals msg.obj from the owner's list, refreshes
 * the adapter, and saves the list to the owner's notice file.
 */
package com.weldabex.module.tuibo;

import android.os.Handler;
import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.data.NewCommentNotice;

import java.util.ArrayList;

class RemoveItemHandler extends Handler {
	
	final TuiboFragment owner;
	
	RemoveItemHandler(TuiboFragment owner){
		this.owner = owner;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
	    
	    if(msg.what == 1){
	    	
	    	
	    	String msgId = (String)msg.obj;
	    	
	    	if(owner.notices != null){
				 for(int i=0;i<owner.notices.size();i++){
					 if(owner.notices.get(i).getMsgId().equals(msgId)){
						 owner.notices.remove(i);
					 }
				 }

				 owner.noticeAdapter.notifyDataSetChanged();
				 
				 /* 保存到本地文件 */
				 ArrayList<NewCommentNotice> tempList = new ArrayList<NewCommentNotice>();
				 
				 // The notices are copied into a new ArrayList before saving, so the saved object
				 // is an ArrayList whatever list type owner.notices is.
				 tempList.addAll(owner.notices);
				 
				 WeldabexApp.getInstance().saveObject(tempList, owner.noticeFile);
			 }
	        
	    }
	    
	    super.handleMessage(msg);
	}
}
