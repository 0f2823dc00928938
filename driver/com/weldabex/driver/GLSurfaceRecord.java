package com.weldabex.driver;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL surface view here has no GL thread and no GL: the host stands in for both, as far as the
 * app's renderer needs. The view keeps the renderer it is given, and the host calls it as a phone's
 * GL thread does, at each of its turns (Device.showSurfaces): once the view is shown with a size,
 * its surface is created, changed to that size and a frame is drawn; after that a frame is drawn
 * when one is asked for (requestRender, the view resumed, a new size), or at each turn when the view
 * renders continuously. Paused, it draws none, and its GL context is gone (made again on the next
 * frame), as a phone's is by default. The GL the renderer is given is a plain one: glReadPixels
 * reads a frame of one colour (FRAME, as RGBA bytes); its other calls do nothing
 * (robolectric.properties names it).
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceRecord extends ShadowGLSurfaceView {
	/** The colour of each pixel of a frame, red, green, blue and alpha. */
	public static final byte[] FRAME = {(byte) 0x33, (byte) 0x66, (byte) 0x99, (byte) 0xff};
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> {
				if (method.getName().equals("glReadPixels")) {
					readPixels((Integer) args[2], (Integer) args[3], (Buffer) args[6]);
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == int.class ? Integer.valueOf(0) : null;
			});

	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private volatile boolean asked = true;
	private boolean paused;
	private boolean context;
	private int width;
	private int height;

	/** RGBA bytes of width by height pixels of FRAME into the buffer, from its position. */
	private static void readPixels(int width, int height, Buffer pixels) {
		ByteBuffer b = ((ByteBuffer) pixels).duplicate();
		for (int i = 0; i < width * height; i++) {
			b.put(FRAME);
		}
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		asked = true;
	}

	@Override
	@Implementation
	protected void onPause() {
		paused = true;
		context = false;
	}

	@Override
	@Implementation
	protected void onResume() {
		paused = false;
		asked = true;
	}

	/** The GL thread's turn, the view shown at that size: the surface made or resized, a frame drawn when asked. */
	void turn(int width, int height) {
		if (renderer == null || paused || width == 0 || height == 0) {
			return;
		}
		if (!context) {
			context = true;
			renderer.onSurfaceCreated(GL, null);
			this.width = 0;
		}
		if (width != this.width || height != this.height) {
			this.width = width;
			this.height = height;
			renderer.onSurfaceChanged(GL, width, height);
			asked = true;
		}
		if (asked || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
			asked = false;
			renderer.onDrawFrame(GL);
		}
	}

	/** The view is no longer shown: its surface is gone (its size with it). */
	void gone() {
		width = 0;
		height = 0;
	}
}
