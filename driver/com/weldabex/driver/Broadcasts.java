package com.weldabex.driver;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system hands each receiver the broadcast as it was sent (a copy: the sender's intent crosses
 * to the system), so a sender may fill the same intent again for its next broadcast, as the room's
 * chat does; here the receivers run later on the main looper, so they get that copy too
 * (robolectric.properties names it).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class Broadcasts extends ShadowContextImpl {
	@Override
	@Implementation
	protected void sendBroadcast(Intent intent) {
		super.sendBroadcast(new Intent(intent));
	}

	@Override
	@Implementation
	protected void sendBroadcast(Intent intent, String receiverPermission) {
		super.sendBroadcast(new Intent(intent), receiverPermission);
	}
}
