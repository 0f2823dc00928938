package com.weldabex.driver;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

/**
 * One run of the app, driven by commands on standard input (see Host.run). Started by Driver's
 * main; the system property weldabex.data names the folder that keeps this user's app data
 * between runs. The Application is created only once that data is in place, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = Device.Microphone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
public class Session {
	/** The app's package: Robolectric keeps its data in the temporary folder under this name. */
	private static final String PACKAGE = "com.weldabex.module";

	@Test
	public void run() throws Exception {
		PrintStream out = System.out;
		String dataProp = System.getProperty("weldabex.data");
		File data = dataProp == null || dataProp.isEmpty() ? null : new File(dataProp);
		Application app = start(data);
		Host host = new Host(out);
		if (host.launch() == null) {
			out.println("the app did not start");
			return;
		}
		out.println("ready");
		out.flush();
		BlockingQueue<String> lines = readLines(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		String line;
		// the phone runs on while the person reads the screen: what arrives is handled as it comes
		while ((line = nextLine(host, lines)) != END) {
			boolean more;
			try {
				more = host.run(line);
			} catch (Exception e) {
				out.println("error: " + e);
				more = true;
			}
			if (data != null) {
				save(app, data);
			}
			if (host.top() == null) {
				out.println("the app has exited");
				more = false;
			}
			out.println(">");
			out.flush();
			if (!more) {
				break;
			}
		}
		host.quit();
	}

	/** What the reader hands on at the end of the input. */
	private static final String END = new String("end of input");

	/** The input's lines, read on a thread of their own, then END. */
	private static BlockingQueue<String> readLines(BufferedReader in) {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				for (String l; (l = in.readLine()) != null; ) {
					lines.add(l);
				}
			} catch (IOException e) {
				// the input is gone: as its end
			}
			lines.add(END);
		}, "commands");
		reader.setDaemon(true);
		reader.start();
		return lines;
	}

	/** The next command, the phone running meanwhile. */
	private static String nextLine(Host host, BlockingQueue<String> lines) throws InterruptedException {
		String line;
		while ((line = lines.poll()) == null && host.top() != null) {
			host.pass(50);
		}
		return line != null ? line : lines.take();
	}

	/**
	 * Starts the phone with this user's data folder (or none): its storage and identity, the app's
	 * data from the folder, then the Application, then the rest of the device. A test class that
	 * starts this way is lazy (LazyApplication) as this one is.
	 */
	public static Application start(File data) throws IOException {
		Device.mount(data);
		Path dir = null;
		if (data != null) {
			if (RuntimeEnvironment.application != null) {
				throw new IllegalStateException("the app started before its data was in place");
			}
			// where Robolectric puts the app's data dir (AndroidTestEnvironment.setUpPackageStorage)
			dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir");
			copy(data.toPath(), dir);
		}
		Application app = RuntimeEnvironment.getApplication();
		if (dir != null && !app.getDataDir().toPath().equals(dir)) {
			throw new IllegalStateException("the app's data is at " + app.getDataDir() + ", not " + dir);
		}
		Device.start(app);
		return app;
	}

	/** Keeps the app's data in the folder, as it stands now. */
	public static void save(Application app, File data) throws IOException {
		try {
			Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
		} catch (ReflectiveOperationException e) {
			// nothing queued to flush
		}
		// the app's threads write on meanwhile: when a file goes before it is copied (an image
		// cache's temporary file), the copy is made again
		for (int tries = 1; ; tries++) {
			try {
				copy(app.getDataDir().toPath(), data.toPath());
				return;
			} catch (UncheckedIOException | NoSuchFileException e) {
				if (tries == 3) {
					throw e;
				}
			}
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (from.relativize(p).startsWith("sdcard")) {
					continue; // the external storage stays in the folder (Device.mount)
				}
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
