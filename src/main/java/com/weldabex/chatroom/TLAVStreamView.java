/*
 * A GLSurfaceView whose renderer drives native stream rendering: surface creation, resizing and
 * each frame call into TLChatServerBinder, and pausing the view pauses the native stream. A
 * snapshot is requested by setting a directory and a file name. The next frame drawn is read back
 * and the request is cleared, and a SaveFrameTask thread writes the PNG and reports to the view's
 * listener through StreamErrorForwarder.
 */
package com.weldabex.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.weldabex.natives.TLChatServerBinder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TLAVStreamView extends GLSurfaceView {

	StreamErrorListener errorListener = null;
	private StreamRenderer renderer = null;
	
	public TLAVStreamView(Context context) {
		super(context);
		setupView();
	}

	public TLAVStreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}
	
	@SuppressLint("NewApi")
	private void setupView()  {
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(5, 6, 5, 0, 16, 0); // 16-bit color, 16-bit depth, no stencil
		getHolder().setFormat(PixelFormat.RGB_565);
			
		renderer = new StreamRenderer();
		renderer.setErrorListener(new StreamErrorForwarder(this));
		this.setRenderer(renderer);
		
		// Frames are drawn only when a render is requested or the surface changes, not
		// continuously.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TLChatServerBinder.pauseStream();
	}
	
	public void setErrorListener(StreamErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	
	public void setSnapshotPaths(String dirPath, String fileName) {
		this.renderer.setSnapshotPaths(dirPath, fileName);
	}
	
	public interface StreamErrorListener {
		void onError(String dirPath, String fileName, Exception ex);
	}

	class StreamRenderer implements Renderer {
		public int width = 0;
		public int height = 0;
		StreamErrorListener errorListener = null;
		private String snapshotDir = null; // Path for snapshot
		private String snapshotName = null; // Name for snapshot
		
		private StreamRenderer() {}
		
		public void setErrorListener(StreamErrorListener el)
		{ errorListener = el; }
		
		public void setSnapshotPaths(String dirPath, String fileName) {
			snapshotDir = dirPath;
			snapshotName = fileName;
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			TLChatServerBinder.initStream();
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The stored size is what captureFrame reads back and what SaveFrameTask copies.
			this.width = width;
			this.height = height;
			
			TLChatServerBinder.resizeStream(width, height);
		}
		
		@Override
		public void onDrawFrame(GL10 gl) {
			TLChatServerBinder.stepStreamRendering();
			// The capture runs after the native step, so the snapshot holds the frame that was
			// just drawn.
			captureFrame(gl);
		}
		
		private void captureFrame(GL10 gl) {
			if (snapshotDir != null && snapshotName != null) { // snapshot requested

				// Four bytes per RGBA pixel: a 640 by 480 surface needs 1,228,800 bytes.
				int total = width * height;
				ByteBuffer buf = ByteBuffer.allocateDirect(total * 4);
				buf.order(ByteOrder.nativeOrder());
				gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
				int[] px = new int[total];
				buf.asIntBuffer().get(px);

				final String dirPath = snapshotDir;
				final String fileName = snapshotName;
				// Clearing both paths makes each request produce a single file; the encoding and
				// writing happen off the GL thread.
				snapshotDir = null;
				snapshotName = null;
				new Thread(new SaveFrameTask(this, px, total, dirPath, fileName)).start();
			}
		}
	}
}
