package com.weldabex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the phone's system side under Robolectric: starts the launcher activity with the
 * real Application, starts the activities and services the app asks for, keeps the back stack,
 * delivers activity results, and turns simple commands into touches and keys.
 */
public class Host {
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller.get();
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<Service> services = new ArrayList<Service>();
	private final PrintStream out;
	private final Finger finger = new Finger(this);
	private int toastsSeen;
	private int boundSeen;
	/** The Home key sent the app to the background; stoppedByHome is the screen it stopped. */
	private boolean away;
	private Activity stoppedByHome;
	/** The phone's network is up (Device.network) from the first start on. */
	private boolean networkUp;
	/** The main looper's time of the last frame drawn, and what it was drawn into. */
	private long lastFrame;
	private Bitmap frameBitmap;

	public Host(PrintStream out) {
		this.out = out;
		// a bound service is created and connected as on a device
		if (System.getProperty("robolectric.bindRealServices") == null) {
			System.setProperty("robolectric.bindRealServices", "true");
		}
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest names for MAIN/LAUNCHER. */
	public Activity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/**
	 * Starts the activity the manifest resolves the intent to, as a notification or a link from
	 * another app would.
	 */
	public Activity launch(Intent intent) {
		intent.setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no activity in the manifest for " + intent);
		}
		ActivityInfo info = found.get(0).activityInfo;
		intent.setComponent(new ComponentName(info.packageName, info.name));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!networkUp) {
			Device.network(app());
			networkUp = true;
		}
		startServices();
		start(intent, top(), -1);
		settle();
		return top();
	}

	/**
	 * Ends the app as the system ends its process: every activity it started is destroyed, newest
	 * first, and so is every service it started.
	 */
	public void quit() {
		int top = stack.size() - 1;
		for (int i = top; i >= 0; i--) {
			Entry e = stack.remove(i);
			if (e.activity().isDestroyed()) {
				continue;
			}
			try {
				if (i == top) {
					pause(e);
					stop(e);
				}
				e.controller.destroy();
			} catch (RuntimeException ex) {
				out.println("host: " + e.activity().getClass().getSimpleName() + " failed to close: " + ex);
			}
		}
		for (Service s : services) {
			s.onDestroy();
		}
		services.clear();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Opens the newest notification the app has posted, as a tap on it in the notification shade,
	 * and says what it reads; one that opens another app (the system's installer) says what it asks.
	 */
	public Activity openNotification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		if (all.isEmpty() || all.get(0).contentIntent == null) {
			throw new IllegalStateException("no notification to open");
		}
		Notification n = all.get(0);
		out.println("notification: " + shown(n));
		Intent intent = new Intent(shadowOf(n.contentIntent).getSavedIntent());
		if (intent.getComponent() == null && app().getPackageManager()
				.queryIntentActivities(new Intent(intent).setPackage(app().getPackageName()), 0).isEmpty()) {
			out.println("host: another app is asked to " + intent.getAction() + " " + intent.getData() + " (" + intent.getType() + ")");
			return top();
		}
		return launch(intent);
	}

	/** What the notification shade shows of it: its title and text, or the texts of its own layout. */
	private String shown(Notification n) {
		List<String> texts = new ArrayList<String>();
		for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
			CharSequence t = n.extras.getCharSequence(key);
			if (t != null && t.length() > 0) {
				texts.add(t.toString());
			}
		}
		if (texts.isEmpty() && n.contentView != null) {
			try {
				texts(n.contentView.apply(app(), null), texts);
			} catch (RuntimeException e) {
				// a layout the host cannot show: the ticker says it
			}
		}
		if (texts.isEmpty() && n.tickerText != null) {
			texts.add(n.tickerText.toString());
		}
		return String.join(" | ", texts);
	}

	private static void texts(View v, List<String> found) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE) {
			found.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	/** The Home key: the app goes to the background, its screen paused and stopped, the launcher on top. */
	public void home() {
		if (away || top() == null) {
			return;
		}
		Entry e = stack.get(stack.size() - 1);
		e.controller.userLeaving().pause().stop();
		away = true;
		stoppedByHome = e.activity();
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = launcher.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
		foreground(false);
		settle();
	}

	/** The app's icon in the launcher: the app comes back to the front as it was left. */
	public void launcher() {
		if (!away) {
			return;
		}
		backFromHome();
		stack.get(stack.size() - 1).controller.restart().resume().visible();
		settle();
	}

	/** The app is in front again: the task list and the process importance say so. */
	private void backFromHome() {
		away = false;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		foreground(true);
	}

	private void foreground(boolean front) {
		List<ActivityManager.RunningAppProcessInfo> ps = ((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo p : ps == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : ps) {
			p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		}
	}

	/**
	 * Another app shares to this one (ACTION_SEND): the picture files named, else the text. to picks
	 * the app's share target by a part of its name, as the system's chooser does.
	 */
	public Activity share(String to, String what) {
		List<Uri> files = new ArrayList<Uri>();
		for (String f : what.trim().split("\\s+")) {
			if (!f.isEmpty() && new File(f).isFile()) {
				files.add(Uri.fromFile(new File(f).getAbsoluteFile()));
			}
		}
		boolean pictures = !files.isEmpty() && files.size() == what.trim().split("\\s+").length;
		Intent send = new Intent(pictures && files.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		if (!pictures) {
			send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, what);
		} else {
			String name = files.get(0).getPath().toLowerCase();
			send.setType(name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
			if (files.size() > 1) {
				send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(files));
			} else {
				send.putExtra(Intent.EXTRA_STREAM, files.get(0));
			}
		}
		send.setPackage(app().getPackageName());
		List<String> targets = new ArrayList<String>();
		for (ResolveInfo ri : app().getPackageManager().queryIntentActivities(send, 0)) {
			targets.add(ri.activityInfo.name);
			if (ri.activityInfo.name.substring(ri.activityInfo.name.lastIndexOf('.') + 1).toLowerCase().contains(to.toLowerCase())) {
				return launch(send.setClassName(ri.activityInfo.packageName, ri.activityInfo.name));
			}
		}
		throw new IllegalArgumentException("share to one of " + targets);
	}

	/** The push service delivers a message to the app, as its message broadcast. */
	public void push(String message) {
		app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.setPackage(app().getPackageName()).putExtra("message_string", message));
		settle();
	}

	/** Another app is installed: its package with a launcher activity, announced as the system does. */
	public void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	/** Runs what is due on the main thread and answers the app's start/finish requests. */
	public void settle() {
		for (int round = 0; round < 50; round++) {
			frame();
			ShadowLooper.idleMainLooper();
			// services first: one the Application starts is running before the first activity's work
			boolean changed = startServices() | startRequested() | removeFinished() | Device.showSurfaces(windows());
			if (!changed) {
				break;
			}
		}
		if (!away) {
			stoppedByHome = null;
		}
		reportToasts();
	}

	/**
	 * Draws a frame of each window where a view's animation runs, as a device's screen does while
	 * one runs: the frame starts it, moves it on to the main looper's clock, and ends it when its time
	 * is up (its end is what a pull to refresh waits for). A running one gets a frame every 16 ms of
	 * that clock at most, a new one at once.
	 */
	void frame() {
		long now = SystemClock.uptimeMillis();
		boolean due = now >= lastFrame + 16;
		for (View w : windows()) {
			int running = running(w);
			if (running == 0 || running == 1 && !due || w.getHeight() == 0) {
				continue;
			}
			if (frameBitmap == null || frameBitmap.getWidth() != w.getWidth() || frameBitmap.getHeight() != w.getHeight()) {
				frameBitmap = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
			}
			// the window's drawing time is the frame's, as its root sets it before a draw
			ReflectionHelpers.setField(ReflectionHelpers.getField(w, "mAttachInfo"), "mDrawingTime", now);
			w.draw(new Canvas(frameBitmap));
			lastFrame = now;
		}
	}

	private static final int ANIMATION_STARTED = ReflectionHelpers.getStaticField(View.class, "PFLAG_ANIMATION_STARTED");

	/** 2 when a shown view under v has an animation not yet started, 1 when one runs, else 0. */
	private static int running(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return 0;
		}
		Animation a = v.getAnimation();
		// an ended one is done with after one more frame, where its view hears of its end
		int found = a == null || a.hasEnded() && (ReflectionHelpers.<Integer>getField(v, "mPrivateFlags") & ANIMATION_STARTED) == 0 ? 0
				: a.hasStarted() ? 1 : 2;
		// a pager settling on a page moves on at each frame drawn, as on a phone's screen
		if (v instanceof android.support.v4.view.ViewPager
				&& !ReflectionHelpers.<android.widget.Scroller>getField(v, "mScroller").isFinished()) {
			found = Math.max(found, 1);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount() && found < 2; i++) {
				found = Math.max(found, running(((ViewGroup) v).getChildAt(i)));
			}
		}
		return found;
	}

	/** Lets ms of time pass, in real time for background threads and on the main looper's clock. */
	public void pass(long ms) {
		long start = System.currentTimeMillis();
		long passed = 0;
		do {
			try {
				Thread.sleep(Math.min(25, Math.max(1, ms)));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			// the main looper's clock keeps up with the real time that passed (a busy machine's
			// rounds take longer than their sleep), up to ms
			long now = Math.min(ms, Math.max(25, System.currentTimeMillis() - start));
			if (now > passed) {
				ShadowLooper.idleMainLooper(now - passed, TimeUnit.MILLISECONDS);
				passed = now;
			}
			settle();
		} while (System.currentTimeMillis() < start + ms && !stack.isEmpty());
		// the rest of the wait, when the last round's settling took the time
		if (passed < ms && !stack.isEmpty()) {
			ShadowLooper.idleMainLooper(ms - passed, TimeUnit.MILLISECONDS);
			settle();
		}
	}

	private boolean startRequested() {
		ShadowApplication shadowApp = shadowOf(app());
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
			started.add(next);
		}
		shadowApp.clearNextStartedActivities();
		Collections.reverse(started);
		for (ShadowActivity.IntentForResult s : started) {
			start(s.intent, top(), s.requestCode);
		}
		return !started.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> cls = activityClass(intent);
		if (cls == null) {
			String to = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
			if (to != null && !to.equals(app().getPackageName())) {
				// another app installed on the phone (install) is opened with what the app gives it
				StringBuilder extras = new StringBuilder();
				for (String key : intent.getExtras() == null ? Collections.<String>emptySet() : intent.getExtras().keySet()) {
					extras.append(' ').append(key).append('=').append(intent.getExtras().get(key));
				}
				out.println("host: another app is opened: " + intent + extras);
			} else {
				out.println("host: no activity for " + intent);
			}
			return;
		}
		if (away) {
			backFromHome();
		}
		int flags = intent.getFlags();
		if ((flags & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
				|| launchMode(cls) != ActivityInfo.LAUNCH_MULTIPLE) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry e = stack.get(i);
				if (e.activity().getClass() == cls && !e.activity().isFinishing()) {
					boolean onTop = i == stack.size() - 1;
					if (!onTop && (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) == 0
							&& (launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TOP || launchMode(cls) == ActivityInfo.LAUNCH_MULTIPLE)) {
						break;
					}
					bringBack(i, intent, (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
					return;
				}
			}
		}
		Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			pause(below);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(new Entry(c, caller, requestCode));
		c.setup();
		if (below != null && !below.activity().isFinishing()) {
			stop(below);
		}
	}

	private void bringBack(int index, Intent intent, boolean reorder) {
		Entry e = stack.get(index);
		Entry old = stack.get(stack.size() - 1);
		if (old == e) {
			pause(e);
			e.controller.newIntent(intent);
			if (e.activity() == stoppedByHome) {
				e.controller.restart();
			}
			e.controller.resume();
		} else if (reorder) {
			pause(old);
			stack.remove(index);
			stack.add(e);
			e.controller.newIntent(intent);
			e.controller.restart().resume().visible();
			if (!old.activity().isFinishing()) {
				stop(old);
			}
		} else {
			// clear top: the ones above finish, and removeFinished brings this one back
			for (int i = stack.size() - 1; i > index; i--) {
				stack.get(i).activity().finish();
			}
			e.controller.newIntent(intent);
		}
	}

	/** Pauses or stops the screen, unless the Home key has stopped it already. */
	private void pause(Entry e) {
		if (e.activity() != stoppedByHome) {
			e.controller.pause();
		}
	}

	private void stop(Entry e) {
		if (e.activity() != stoppedByHome) {
			e.controller.stop();
		}
	}

	private boolean removeFinished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.activity();
			if (!a.isFinishing() && !a.isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			changed = true;
			if (!a.isDestroyed()) {
				if (wasTop) {
					pause(e);
				}
				if (wasTop && !stack.isEmpty()) {
					Entry now = stack.get(stack.size() - 1);
					if (!now.activity().isFinishing()) {
						now.controller.restart();
						deliverResult(e, now.activity());
						now.controller.resume().visible();
					}
				}
				try {
					stop(e);
				} catch (RuntimeException ignored) {
					// already stopped
				}
				e.controller.destroy();
			} else if (wasTop && !stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.restart().resume().visible();
			}
		}
		return changed;
	}

	private void deliverResult(Entry finished, Activity to) {
		if (finished.requestCode >= 0 && finished.caller == to) {
			ShadowActivity sa = shadowOf(finished.activity());
			shadowOf(to).callOnActivityResult(finished.requestCode, sa.getResultCode(), sa.getResultIntent());
		}
	}

	@SuppressWarnings("unchecked")
	private boolean startServices() {
		boolean changed = false;
		// bindService also lists its intent as started; with robolectric.bindRealServices those
		// services are created by the binding itself, so one started intent per new binding is left out
		int bound = shadowOf(app()).getBoundServiceConnections().size();
		int binds = Math.max(0, bound - boundSeen);
		boundSeen = bound;
		List<Intent> intents = new ArrayList<Intent>();
		Intent intent;
		// a stopped service is destroyed, as on a device: a later start creates it anew
		while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
			Class<?> cls = componentClass(intent, true);
			for (int i = services.size() - 1; i >= 0; i--) {
				if (services.get(i).getClass() == cls) {
					services.remove(i).onDestroy();
					changed = true;
				}
			}
		}
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			intents.add(0, intent);
		}
		for (int k = 0; k < intents.size(); k++) {
			intent = intents.get(k);
			if (binds > 0 && k >= intents.size() - binds) {
				continue;
			}
			Class<?> cls = componentClass(intent, true);
			if (cls == null) {
				out.println("host: no service for " + intent);
				continue;
			}
			Service running = null;
			for (Service s : services) {
				if (s.getClass() == cls) {
					running = s;
				}
			}
			try {
				if (running == null) {
					// onCreate and onStartCommand run back to back, as in one message on a device: the
					// controller's create() would run the main looper between them
					running = Robolectric.buildService((Class<Service>) cls, intent).get();
					running.onCreate();
					services.add(running);
					// a later bindService reaches this instance, as on a device, rather than a second one
					shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), cls),
							new ComponentName(app(), cls), running.onBind(intent));
				}
				running.onStartCommand(intent, 0, services.size());
			} catch (RuntimeException e) {
				out.println("host: service " + cls.getSimpleName() + " failed: " + e);
			}
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityClass(Intent intent) {
		return (Class<? extends Activity>) componentClass(intent, false);
	}

	private Class<?> componentClass(Intent intent, boolean service) {
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else if (service) {
			ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
			name = ri == null ? null : ri.serviceInfo.name;
		} else {
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			name = ri == null ? null : ri.activityInfo.name;
		}
		if (name == null) {
			return null;
		}
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private int launchMode(Class<?> cls) {
		try {
			return app().getPackageManager()
					.getActivityInfo(new ComponentName(app(), cls), 0).launchMode;
		} catch (Exception e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private void reportToasts() {
		int n = ShadowToast.shownToastCount();
		if (n > toastsSeen) {
			toastsSeen = n;
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- windows and views ----

	/** The shown windows of the top activity, its own window first, dialogs and popups after. */
	public List<View> windows() {
		List<View> result = new ArrayList<View>();
		Activity top = top();
		if (top == null || away) {
			return result;
		}
		result.add(top.getWindow().getDecorView());
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root == top.getWindow().getDecorView() || !root.isAttachedToWindow()
					|| root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
				continue;
			}
			if (activityOf(root.getContext()) == top || ownedBy(root, top)) {
				result.add(root);
			}
		}
		return result;
	}

	static int flags(View window) {
		return window.getLayoutParams() instanceof WindowManager.LayoutParams
				? ((WindowManager.LayoutParams) window.getLayoutParams()).flags : 0;
	}

	/** A window opened on the activity's own (a context menu's dialog or popup holds its token). */
	private static boolean ownedBy(View root, Activity top) {
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		IBinder token = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).token : null;
		return token != null && (token == top.getWindow().getDecorView().getWindowToken()
				|| token == top.getWindow().getAttributes().token);
	}

	private static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** The ids with that name: the app's, then the platform's. */
	public int[] idsOf(String name) {
		Context c = app();
		int own = c.getResources().getIdentifier(name, "id", "com.weldabex.module");
		int platform = c.getResources().getIdentifier(name, "id", "android");
		return new int[] {own, platform};
	}

	public int idOf(String name) {
		int[] ids = idsOf(name);
		return ids[0] != 0 ? ids[0] : ids[1];
	}

	/** The shown view with that id name, looked for in the topmost window first. */
	public View find(String name) {
		int[] ids = idsOf(name);
		if (ids[0] == 0 && ids[1] == 0) {
			throw new IllegalArgumentException("no id named " + name);
		}
		List<View> ws = windows();
		for (int i = ws.size() - 1; i >= 0; i--) {
			for (int id : ids) {
				View v = id == 0 ? null : findShown(ws.get(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		throw new IllegalArgumentException("no shown view " + name);
	}

	private static View findShown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View f = offPage(g, g.getChildAt(i)) ? null : findShown(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** A page of a ViewPager other than the one it shows is off the screen. */
	static boolean offPage(ViewGroup parent, View child) {
		return parent instanceof android.support.v4.view.ViewPager && parent.getWidth() > 0
				&& (child.getRight() <= parent.getScrollX() || child.getLeft() >= parent.getScrollX() + parent.getWidth());
	}

	// ---- commands ----

	/** A finger's tap on the place (an id name, a "text" shown, or X,Y of the screen), or on item index of it. */
	public void click(String place, int index) {
		Finger.Point p = finger.at(place, index);
		View v = finger.view(place, index);
		View root = v == null ? null : v.getRootView();
		View other = p == null ? null : finger.tap(p, v);
		if ((p == null || other != null) && !under(place, index, root, other)) {
			unreached(place, index, v, other);
			if (v.isEnabled()) {
				v.performClick();
			}
		}
		settle();
	}

	public void click(String place) {
		click(place, -1);
	}

	/** A finger held on the place, or on item index of it: a context menu it opens is shown as a window. */
	public void longPress(String place, int index) {
		Finger.Point p = finger.at(place, index);
		View v = finger.view(place, index);
		View root = v == null ? null : v.getRootView();
		View other = p == null ? null : finger.hold(p, v, -1);
		if ((p == null || other != null) && !under(place, index, root, other)) {
			unreached(place, index, v, other);
			v.performLongClick();
		}
		settle();
	}

	/** A finger held on the place for ms milliseconds, then lifted (a button that records while held). */
	public void hold(String place, long ms) {
		Finger.Point p = finger.at(place, -1);
		View root = finger.view(place, -1).getRootView();
		View other = p == null ? null : finger.hold(p, finger.view(place, -1), ms);
		if ((p == null || other != null) && !under(place, -1, root, other)) {
			throw new IllegalArgumentException(place + " does not get the finger"
					+ (other == null ? "" : ": " + describe(other) + " takes it"));
		}
		settle();
	}

	/** Whether the view (in the window root) is under another window (a dialog) that took the finger instead; says so. */
	private boolean under(String place, int index, View root, View other) {
		if (root == null || other == null || other.getRootView() == root) {
			return false;
		}
		out.println("host: " + place + (index >= 0 ? " " + index : "") + " is under another window ("
				+ describe(other.getRootView()) + "), which takes the touch");
		return true;
	}

	/**
	 * A view that no finger reaches (a layout gives it no size, or draws another view over it) is
	 * reached through the view itself, and the host says so.
	 */
	private void unreached(String place, int index, View v, View other) {
		String what = place + (index >= 0 ? " " + index : "");
		out.println(other == null
				? "host: " + what + " is not drawn (" + v.getWidth() + "x" + v.getHeight() + " px), so no finger reaches it: clicked through the view"
				: "host: " + what + " does not get the touch: " + (!(other.getParent() instanceof View) ? "its window" : describe(other))
						+ " takes it; clicked through the view");
	}

	private static String describe(View v) {
		String id = "";
		if (v.getId() != View.NO_ID && v.getId() >>> 24 != 0) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		return v.getClass().getSimpleName() + id;
	}

	/** A finger drawn across the place: left, right, up or down. */
	public void swipe(String place, String direction) {
		Finger.Point p = finger.at(place, -1);
		if (p == null) {
			throw new IllegalArgumentException(place + " is not on the screen");
		}
		finger.swipe(p, direction);
		settle();
	}

	/** Two taps on the place, as a finger double-taps. */
	public void doubleTap(String place) {
		Finger.Point p = finger.at(place, -1);
		if (p == null) {
			throw new IllegalArgumentException(place + " is not on the screen");
		}
		finger.doubleTap(p);
		settle();
	}

	/** Two fingers on the place drawn apart (factor above 1) or together (below 1), as a pinch. */
	public void pinch(String place, float factor) {
		Finger.Point p = finger.at(place, -1);
		if (p == null || factor <= 0) {
			throw new IllegalArgumentException(p == null ? place + " is not on the screen" : "pinch PLACE F, F above 0");
		}
		finger.pinch(p, factor);
		settle();
	}

	public void type(String name, String text) {
		View v = find(name);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException(name + " is no text field");
		}
		v.requestFocus();
		((EditText) v).setText(text);
		((EditText) v).setSelection(text.length());
		settle();
	}

	public void pick(String name, int index) {
		View v = find(name);
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			if (v instanceof android.widget.Spinner) {
				list.setSelection(index);
			} else {
				list.performItemClick(itemView(list, index), index, list.getItemIdAtPosition(index));
			}
		} else if (v instanceof RecyclerView) {
			recyclerItem((RecyclerView) v, index).performClick();
		} else if (v instanceof android.support.v4.view.ViewPager) {
			((android.support.v4.view.ViewPager) v).setCurrentItem(index, false);
		} else if (v instanceof ViewGroup) {
			((ViewGroup) v).getChildAt(index).performClick();
		} else {
			throw new IllegalArgumentException(name + " is no list");
		}
		settle();
	}

	private static View itemView(AdapterView<?> list, int index) {
		int first = list.getFirstVisiblePosition();
		View child = list.getChildAt(index - first);
		if (child == null && list.getAdapter() instanceof ListAdapter) {
			child = ((ListAdapter) list.getAdapter()).getView(index, null, list);
		}
		return child;
	}

	private View recyclerItem(RecyclerView rv, int index) {
		rv.scrollToPosition(index);
		settle();
		RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(index);
		if (h == null) {
			throw new IllegalArgumentException("no item " + index);
		}
		return h.itemView;
	}

	public void back() {
		// the app may end its process on back (System.exit): the host then closes what it started
		Thread armed = ExitTrap.armed;
		ExitTrap.install();
		ExitTrap.armed = Thread.currentThread();
		try {
			pressBack();
		} catch (ExitTrap.ProcessExit e) {
			out.println("host: the app ended its process");
			quit();
		} finally {
			ExitTrap.armed = armed;
		}
	}

	private void pressBack() {
		// the key goes to the topmost window that can take focus (a floating button's cannot)
		List<View> ws = windows();
		View target = null;
		for (int i = ws.size() - 1; i >= 0 && target == null; i--) {
			if ((flags(ws.get(i)) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				target = ws.get(i);
			}
		}
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
		if (target != null && target != top().getWindow().getDecorView()) {
			target.dispatchKeyEvent(down);
			target.dispatchKeyEvent(up);
		} else if (top() != null) {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
		settle();
	}

	public void menu(String name) {
		int id = idOf(name);
		boolean done = false;
		for (View w : windows()) {
			Toolbar t = findToolbar(w);
			if (t != null && t.getMenu().findItem(id) != null) {
				t.getMenu().performIdentifierAction(id, 0);
				done = true;
				break;
			}
		}
		if (!done) {
			shadowOf(top()).clickMenuItem(id);
		}
		settle();
	}

	private static Toolbar findToolbar(View v) {
		if (v instanceof Toolbar && v.getVisibility() == View.VISIBLE) {
			return (Toolbar) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Prints the top activity, its dialogs and the visible texts and id names of each window. */
	public void screen() {
		Activity top = top();
		if (top == null) {
			out.println("activity: none (the app has exited)");
			return;
		}
		if (away) {
			out.println("activity: none shown: the app is in the background (launcher brings it back)");
			return;
		}
		out.println("activity: " + top.getClass().getName()
				+ (top.getWindow().isFloating() && stack.size() > 1
						? " (over " + stack.get(stack.size() - 2).activity().getClass().getName() + ")" : ""));
		List<View> ws = windows();
		for (int i = 0; i < ws.size(); i++) {
			if (i > 0) {
				out.println("window: " + ws.get(i).getClass().getSimpleName());
			}
			dump(ws.get(i), "  ");
		}
	}

	private void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() != View.NO_ID && v.getId() >>> 24 != 0) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		String text = null;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				text = "\"" + t.toString().replace('\n', ' ') + "\"";
			} else if (hint != null && hint.length() > 0) {
				text = "hint \"" + hint + "\"";
			}
		}
		boolean shown = !id.isEmpty() || text != null || v instanceof WebView;
		if (shown) {
			StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
			if (!id.isEmpty()) {
				line.append(" #").append(id);
			}
			if (text != null) {
				line.append(' ').append(text);
			}
			if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
				line.append(" items=").append(((AdapterView<?>) v).getAdapter().getCount());
			} else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
				line.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
			}
			if (v.isSelected()) {
				line.append(" [selected]");
			}
			out.println(line);
			if (v instanceof WebView) {
				given((WebView) v, indent + "  ");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (!offPage(g, g.getChildAt(i))) {
					dump(g.getChildAt(i), shown ? indent + "  " : indent);
				}
			}
		}
	}

	/** The window that fills the screen: the top activity's, or the one below a dialog-styled activity. */
	View screenWindow() {
		Activity top = top();
		if (top == null) {
			return null;
		}
		if (top.getWindow().isFloating() && stack.size() > 1) {
			return stack.get(stack.size() - 2).activity().getWindow().getDecorView();
		}
		return top.getWindow().getDecorView();
	}

	/** What a web view was given: its page, then the javascript: calls made on it (the last 30). */
	private void given(WebView v, String indent) {
		Object shadow = Shadow.extract(v);
		if (!(shadow instanceof WebViewRecord)) {
			return;
		}
		List<String> given = ((WebViewRecord) shadow).given();
		int from = Math.max(0, given.size() - 30);
		if (from > 0) {
			out.println(indent + "(" + from + " earlier calls)");
		}
		for (String g : given.subList(from, given.size())) {
			out.println(indent + (g.startsWith("javascript:") ? g : "url " + g));
		}
	}

	/** Draws the top activity's window with its dialogs and popups over it into a PNG file. */
	public void png(File file) throws IOException {
		List<View> ws = windows();
		if (ws.isEmpty()) {
			throw new IllegalStateException(away ? "the app is in the background" : "no window");
		}
		View base = screenWindow();
		if (base != ws.get(0)) {
			// a dialog-styled activity is drawn over the screen below it
			ws.add(0, base);
		}
		int w = Math.max(1, base.getWidth());
		int h = Math.max(1, base.getHeight());
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		for (View v : ws) {
			// drawn as of now, as a frame is: an ended animation still held by a view draws at its end
			ReflectionHelpers.setField(ReflectionHelpers.getField(v, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		}
		for (int i = 0; i < ws.size(); i++) {
			View d = ws.get(i);
			int[] at = finger.origin(d);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) d.getLayoutParams();
			if (i > 0 && (flags(d) & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				// a dialog dims what is behind it; a floating button or a popup does not
				canvas.drawColor(Color.argb(Math.round(255 * lp.dimAmount), 0, 0, 0));
			}
			if (i == 0 && lp.alpha < 1) {
				canvas.drawColor(Color.BLACK); // a see-through screen shows nothing behind it
			}
			canvas.save();
			canvas.translate(at[0], at[1]);
			// a window the app made see-through (its attributes' alpha) is blended so
			canvas.saveLayerAlpha(0, 0, d.getWidth(), d.getHeight(), Math.round(255 * lp.alpha));
			d.draw(canvas);
			canvas.restore();
			canvas.restore();
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** Runs one command line; returns false for quit. */
	public boolean run(String line) throws IOException {
		String[] p = line.trim().split("\\s+", 3);
		List<String> w = words(line);
		if (p[0].isEmpty() || p[0].startsWith("#")) {
			return true;
		}
		if (p[0].matches("click|longpress|hold|swipe|doubletap|pinch")) {
			// the screen draws a frame before the finger comes again (a menu rebuilt after a tab's tap)
			ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS);
			settle();
		}
		switch (p[0]) {
			case "click":
				click(w.get(1), w.size() > 2 ? Integer.parseInt(w.get(2)) : -1);
				break;
			case "longpress":
				longPress(w.get(1), w.size() > 2 ? Integer.parseInt(w.get(2)) : -1);
				break;
			case "hold":
				hold(w.get(1), Long.parseLong(w.get(2)));
				break;
			case "swipe":
				swipe(w.get(1), w.get(2));
				break;
			case "doubletap":
				doubleTap(w.get(1));
				break;
			case "pinch":
				pinch(w.get(1), Float.parseFloat(w.get(2)));
				break;
			case "type":
				type(p[1], p.length > 2 ? p[2] : "");
				break;
			case "pick":
				pick(p[1], Integer.parseInt(p[2].trim()));
				break;
			case "back":
				back();
				break;
			case "home":
				home();
				break;
			case "launcher":
				launcher();
				break;
			case "menu":
				menu(p[1]);
				break;
			case "wait":
				pass(p.length > 1 ? Long.parseLong(p[1]) : 500);
				break;
			case "notification":
				openNotification();
				break;
			case "share":
				share(p[1], p.length > 2 ? p[2] : "");
				break;
			case "push":
				push(line.trim().substring(4).trim());
				break;
			case "install":
				install(p[1], p.length > 2 ? Integer.parseInt(p[2].trim()) : 1);
				break;
			case "screen":
				screen();
				break;
			case "png":
				png(new File(p[1]));
				out.println("saved " + p[1]);
				break;
			case "quit":
				return false;
			default:
				out.println("commands: click PLACE [N] | longpress PLACE [N] | hold PLACE MS | swipe PLACE left|right|up|down | doubletap PLACE | pinch PLACE F | type ID TEXT"
						+ " | pick ID N | back | home | launcher | menu ID | notification | share TO TEXT|FILE... | push MESSAGE"
						+ " | install PACKAGE [VERSION] | wait [MS] | screen | png FILE | quit"
						+ " (PLACE: an id name, a \"text\" shown, or X,Y of the screen)");
		}
		return true;
	}

	/** The line's words; a "quoted text" is one word, its quotes kept. */
	private static List<String> words(String line) {
		List<String> w = new ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"[^\"]*\"?|\\S+").matcher(line.trim());
		while (m.find()) {
			w.add(m.group());
		}
		return w;
	}

	public boolean isMainLooperIdle() {
		return shadowOf(Looper.getMainLooper()).isIdle();
	}
}
