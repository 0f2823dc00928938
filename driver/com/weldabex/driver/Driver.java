package com.weldabex.driver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric and drives it from standard input:
 *   java ... com.weldabex.driver.Driver [--data FOLDER] [-Dname=value ...]
 * -D arguments set system properties (such as the settings that point the app's hosts at the
 * stub servers). FOLDER keeps this user's app data (preferences, database, files) between runs; two apps started
 * at once with their own folders are two users.
 */
public class Driver {
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if ("--data".equals(args[i]) && i + 1 < args.length) {
				System.setProperty("weldabex.data", args[++i]);
			} else if (args[i].startsWith("-D") && args[i].contains("=")) {
				int eq = args[i].indexOf('=');
				System.setProperty(args[i].substring(2, eq), args[i].substring(eq + 1));
			}
		}
		Result result = new JUnitCore().run(Session.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
