/*
 * Checks the new-message notification of NotificationHelper under Robolectric. post sets the
 * ringer mode and the two per-host sound and vibration preferences, posts one message from Alice,
 * then reads back what the shadowed NotificationManager holds under
 * NotificationHelper.NOTIFICATION_ID. The second test saves one sender's messages first and checks
 * the count the notification carries.
 */
package com.weldabex.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * All calls read back the same id, so the three posts in one test each return the notification
     * that took the place of the one before.
     */
    private Notification post(int ringerMode, boolean voice, boolean vibration) {
        Context context = RuntimeEnvironment.getApplication();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
        // The keys go through ServerKeyUtil.prependHostKey, so these settings apply to whichever
        // host key is current when the test runs.
        CommonPreferences.getInstance().putBoolean(ServerKeyUtil.prependHostKey(CommonPreferences.VOICE_KEY_LOWER), voice);
        CommonPreferences.getInstance().putBoolean(ServerKeyUtil.prependHostKey(CommonPreferences.VIBRATION_KEY), vibration);
        NotificationHelper.showNotification(context, "Alice", 1, 2, "hello", System.currentTimeMillis(), null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID);
    }

    @Test
    public void aNewMessageRingsAndVibratesAsTheSettingsAndTheRingerSay() {
        Notification soundOnly = post(AudioManager.RINGER_MODE_NORMAL, true, false);
        assertEquals(2, soundOnly.number);
        assertTrue((soundOnly.defaults & Notification.DEFAULT_SOUND) != 0);
        assertNull(soundOnly.vibrate);

        Notification vibrationOnly = post(AudioManager.RINGER_MODE_NORMAL, false, true);
        assertEquals(0, vibrationOnly.defaults & Notification.DEFAULT_SOUND);
        assertArrayEquals(SoundManager.VIBRATE_PATTERN, vibrationOnly.vibrate);

        // Both settings are on here, yet the silent ringer gives neither sound nor vibration: the
        // ringer mode wins over the preferences.
        Notification silent = post(AudioManager.RINGER_MODE_SILENT, true, true);
        assertEquals(0, silent.defaults & Notification.DEFAULT_SOUND);
        assertNull(silent.vibrate);
    }

    @Test
    public void oneSendersUnreadMessagesAreCountedInTheNotification() {
        // Set before any save, the host key equals the contact's local uin, host1.
        ServerKeyUtil.setHostKey("host1");
        Contact friend = new Contact();
        friend.setUin("100002");
        friend.setPid(1);
        friend.setLocalUin("host1");
        ContactResult message = null;
        for (int i = 1; i <= 3; i++) {
            message = new ContactResult();
            message.setContact(friend);
            message.setMsgId("m" + i);
            message.setTimestamp(1000 * i);
            message.setMsgType(1);
            message.setContent("hi " + i);
            ChatMessageManager.getInstance().saveMessage(message);
        }
        ArrayList<ContactResult> list = new ArrayList<ContactResult>();
        // Only the last of the three saved messages is passed, yet the expected count is 3, not
        // the list's size of 1: the number comes from what is stored for that sender.
        list.add(message);
        NotificationHelper.showNotificationForList(list);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID).number);
    }
}
