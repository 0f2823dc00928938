package com.weldabex;

import android.app.Application;

/**
 * The Application: holds the process-wide state that the screens share.
 */
public class WeldabexApp extends Application {

	private static WeldabexApp instance;

	public static WeldabexApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
