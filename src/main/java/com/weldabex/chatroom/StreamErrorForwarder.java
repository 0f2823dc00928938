package com.weldabex.chatroom;

class StreamErrorForwarder implements TLAVStreamView.StreamErrorListener {
	final TLAVStreamView view;
	
	StreamErrorForwarder(TLAVStreamView v) 
	{ view = v; }
	
	@Override
	public void onError(String ts, String tname, Exception ex) {
		// The view's listener is read at call time, so a later setErrorListener takes effect.
		if(view.errorListener != null)
			view.errorListener.onError(ts, tname, ex);
	}
	
}
