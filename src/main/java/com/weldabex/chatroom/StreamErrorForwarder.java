/*
 * Passes snapshot results to whatever listener the view holds when onError is called, so a
 * listener set later still receives them.
 */
package com.weldabex.chatroom;

class StreamErrorForwarder implements TLAVStreamView.StreamErrorListener {
	final TLAVStreamView view;
	
	StreamErrorForwarder(TLAVStreamView v) 
	{ view = v; }
	
	@Override
	public void onError(String dirPath, String fileName, Exception ex) {
		if(view.errorListener != null)
			view.errorListener.onError(dirPath, fileName, ex);
	}
	
}
