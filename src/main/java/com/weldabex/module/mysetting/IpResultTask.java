/*
 * Runs on the UI thread and hands the resolved address to the activity's returnLoginResult.
 */
package com.weldabex.module.mysetting;

class IpResultTask implements Runnable {
	final IpResolveTask resolver;
	final String ip;

	IpResultTask(IpResolveTask resolver, String ip) {
		this.resolver = resolver;
		this.ip = ip;
	}

	@Override
	public void run() {
		resolver.activity.returnLoginResult(ip);
	}
}
