package com.weldabex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The phone's own side, as the settings give it: mounted external storage (FOLDER/sdcard with
 * --data), the pictures in the folder weldabex.pictures names, a position fix from
 * weldabex.position (LAT,LON), a microphone that hears the AMR recording weldabex.microphone names
 * (silence without it), a sound player that knows an AMR file's length, a surface for each shown
 * SurfaceView (the camera preview; the room's video, a GL one, through GLSurfaceRecord), Wi-Fi or
 * mobile data (weldabex.network), and a device id and name of its own, the same for one --data
 * folder.
 */
public final class Device {
	public static final String PICTURES = "weldabex.pictures";
	public static final String POSITION = "weldabex.position";
	public static final String MICROPHONE = "weldabex.microphone";
	/** "mobile" puts the phone on mobile data (4G); it is on Wi-Fi otherwise. */
	public static final String NETWORK = "weldabex.network";
	private static final String[] PICTURE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
	private static final byte[] AMR = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
	/** An AMR-NB frame's length in bytes, header byte included, by its frame type. */
	private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
	private static final WeakHashMap<SurfaceView, Boolean> surfaces = new WeakHashMap<SurfaceView, Boolean>();
	private static String id;

	private Device() {
	}

	/** What the phone has before the app starts: its storage and its identity. */
	static void mount(File data) throws IOException {
		Path storage = data == null ? RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard")
				: Files.createDirectories(new File(data, "sdcard").toPath());
		ShadowEnvironment.setExternalStorageDirectory(storage);
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		ShadowEnvironment.addExternalDir(storage.toAbsolutePath().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		id = data == null ? UUID.randomUUID().toString().replace("-", "").substring(0, 16) : idOf(data);
		ShadowBuild.setManufacturer("Host");
		ShadowBuild.setModel("Phone " + id.substring(0, 6));
	}

	/** The rest of the phone, once the app is installed. */
	static void start(Application app) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		network(app);
		String position = System.getProperty(POSITION);
		if (position != null && !position.isEmpty()) {
			String[] at = position.split(",");
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location fix = new Location(provider);
				fix.setLatitude(Double.parseDouble(at[0].trim()));
				fix.setLongitude(Double.parseDouble(at[1].trim()));
				fix.setAccuracy(10);
				fix.setTime(System.currentTimeMillis());
				shadowOf(lm).setProviderEnabled(provider, true);
				shadowOf(lm).simulateLocation(fix);
			}
		}
		// the player opens a sound by its file: an AMR file lasts 20 ms a frame, any other sound a second
		DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String path = ReflectionHelpers.getField(source, "dataSource");
			int frames = new File(path).isFile() ? amrFrames(path).size() : 0;
			return new ShadowMediaPlayer.MediaInfo(frames > 0 ? frames * 20 : 1000, 0);
		});
	}

	/** The phone's network, as the setting gives it: Wi-Fi, or mobile data with Wi-Fi off. */
	static void network(Application app) {
		boolean mobile = "mobile".equals(System.getProperty(NETWORK));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, mobile ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
		NetworkInfo data = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, data);
		shadowOf(cm).setActiveNetworkInfo(mobile ? data : wifi);
	}

	/** A folder's device id: the same for the same folder, another for another. */
	private static String idOf(File data) throws IOException {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getCanonicalPath().getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				s.append(String.format(Locale.ROOT, "%02x", d[i]));
			}
			return s.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String pathOf(FileDescriptor fd) {
		try {
			Field f = FileDescriptor.class.getDeclaredField("fd");
			f.setAccessible(true);
			return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))).toString();
		} catch (ReflectiveOperationException | IOException | RuntimeException e) {
			return String.valueOf(fd);
		}
	}

	/** The AMR file's frames, or none when it is no AMR file. */
	private static List<byte[]> amrFrames(String path) {
		List<byte[]> frames = new ArrayList<byte[]>();
		try {
			byte[] b = Files.readAllBytes(Paths.get(path));
			if (b.length < AMR.length || !Arrays.equals(Arrays.copyOf(b, AMR.length), AMR)) {
				return frames;
			}
			for (int i = AMR.length; i < b.length; ) {
				int n = AMR_FRAME[(b[i] >> 3) & 0x0f];
				frames.add(Arrays.copyOfRange(b, i, Math.min(b.length, i + n)));
				i += n;
			}
		} catch (IOException e) {
			// an unreadable file is no sound
		}
		return frames;
	}

	/**
	 * Gives each shown SurfaceView its surface, and takes it from those no longer shown, as the
	 * display does; a GL one's renderer gets its GL thread's turn (GLSurfaceRecord). Returns whether
	 * any came or went.
	 */
	static boolean showSurfaces(List<View> windows) {
		List<SurfaceView> shown = new ArrayList<SurfaceView>();
		for (View w : windows) {
			collect(w, shown);
		}
		boolean changed = false;
		for (SurfaceView v : new ArrayList<SurfaceView>(surfaces.keySet())) {
			if (!shown.contains(v)) {
				surfaces.remove(v);
				changed = true;
				if (v instanceof GLSurfaceView) {
					Shadow.<GLSurfaceRecord>extract(v).gone();
					continue;
				}
				ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					c.surfaceDestroyed(holder);
				}
			}
		}
		for (SurfaceView v : shown) {
			if (v instanceof GLSurfaceView) {
				changed |= surfaces.put(v, Boolean.TRUE) == null;
				Shadow.<GLSurfaceRecord>extract(v).turn(v.getWidth(), v.getHeight());
			} else if (surfaces.put(v, Boolean.TRUE) == null) {
				ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					c.surfaceCreated(holder);
					c.surfaceChanged(holder, PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
				}
				changed = true;
			}
		}
		return changed;
	}

	private static void collect(View v, List<SurfaceView> found) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof SurfaceView && v.isAttachedToWindow()) {
			found.add((SurfaceView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	/** The device's media store: the pictures in the folder that weldabex.pictures names, newest first. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		private static List<File> all() {
			String folder = System.getProperty(PICTURES);
			File[] files = folder == null || folder.isEmpty() ? null : new File(folder).listFiles();
			List<File> pictures = new ArrayList<File>();
			for (File f : files == null ? new File[0] : files) {
				for (String type : PICTURE_TYPES) {
					if (f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(type)) {
						pictures.add(f);
					}
				}
			}
			// ids in name order stay the same as long as the folder keeps its pictures
			pictures.sort(Comparator.comparing(File::getName));
			return pictures;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			if (columns == null) {
				columns = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
			}
			List<File> pictures = all();
			List<Integer> rows = new ArrayList<Integer>();
			for (int i = 0; i < pictures.size(); i++) {
				rows.add(i);
			}
			rows.sort(Comparator.comparingLong((Integer i) -> -pictures.get(i).lastModified()));
			String last = uri.getLastPathSegment();
			MatrixCursor c = new MatrixCursor(columns);
			for (int i : rows) {
				if (last != null && last.matches("\\d+") && Long.parseLong(last) != i + 1) {
					continue;
				}
				File f = pictures.get(i);
				BitmapFactory.Options size = new BitmapFactory.Options();
				size.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(f.getPath(), size);
				Object[] row = new Object[columns.length];
				for (int k = 0; k < columns.length; k++) {
					switch (columns[k]) {
						case MediaStore.Images.Media._ID: row[k] = (long) i + 1; break;
						case MediaStore.Images.Media.DATA: row[k] = f.getPath(); break;
						case MediaStore.Images.Media.WIDTH: row[k] = size.outWidth; break;
						case MediaStore.Images.Media.HEIGHT: row[k] = size.outHeight; break;
						case MediaStore.Images.Media.DISPLAY_NAME: row[k] = f.getName(); break;
						case MediaStore.Images.Media.SIZE: row[k] = f.length(); break;
						case MediaStore.Images.Media.MIME_TYPE: row[k] = size.outMimeType; break;
						case MediaStore.Images.Media.DATE_ADDED:
						case MediaStore.Images.Media.DATE_MODIFIED: row[k] = f.lastModified() / 1000; break;
						default: row[k] = null;
					}
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The microphone: what the recorder writes is the recording weldabex.microphone names, as long as it ran. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		private long started;

		@Override
		@Implementation
		protected void start() {
			super.start();
			started = System.currentTimeMillis();
		}

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			String out = getOutputPath();
			if (out == null) {
				return;
			}
			String heard = System.getProperty(MICROPHONE);
			List<byte[]> sound = heard == null || heard.isEmpty() ? new ArrayList<byte[]>() : amrFrames(heard);
			if (sound.isEmpty()) {
				// silence: one no-data frame
				sound.add(new byte[] {0x7c});
			}
			try (java.io.OutputStream o = Files.newOutputStream(Paths.get(out))) {
				o.write(AMR);
				for (long i = 0, n = (System.currentTimeMillis() - started) / 20; i < n; i++) {
					o.write(sound.get((int) (i % sound.size())));
				}
			} catch (IOException e) {
				System.out.println("host: the microphone could not write " + out + ": " + e);
			}
		}
	}
}
