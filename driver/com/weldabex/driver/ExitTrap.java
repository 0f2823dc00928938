package com.weldabex.driver;

import java.security.Permission;

/**
 * Stands in for the end of the app's process: while a thread is armed, System.exit on it throws
 * ProcessExit instead of ending the JVM that hosts the app (the tests' or the driver's). Allows
 * everything else.
 */
final class ExitTrap extends SecurityManager {
	static final class ProcessExit extends SecurityException {
		private static final long serialVersionUID = 1L;

		ProcessExit(int status) {
			super("the app ended its process with status " + status);
		}
	}

	static volatile Thread armed;

	static synchronized void install() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	@Override
	public void checkExit(int status) {
		if (Thread.currentThread() == armed) {
			throw new ProcessExit(status);
		}
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}
}
