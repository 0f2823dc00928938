package com.weldabex.module.lele.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldabex.common.global.MessageLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    @Before
    public void loggedInAsB() {
        ServerKeyUtil.setHostKey("20002");
        SessionHelper.getInstance().clearAll();
    }

    private static ContactResult textFrom(String uin, String text, String msgId, long time) {
        Contact a = new Contact();
        a.setUin(uin);
        a.setPid(1);
        a.setNickName("A");
        ContactResult m = new ContactResult();
        m.setContact(a);
        m.setPage(1);
        m.setDetail(text);
        m.setToken(msgId);
        m.setTimestamp(time);
        m.setSuccess(false);
        return m;
    }

    private static void receive(ContactResult m) {
        ArrayList<ContactResult> list = new ArrayList<ContactResult>();
        list.add(m);
        MessageLogic.saveAndNotify(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for load's worker, then runs what it hands to the main thread. */
    private static List<LeleHistoryItem> reload() throws InterruptedException {
        SessionHelper.getInstance().clearAll();
        SessionHelper.getInstance().load(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && SessionHelper.getInstance().getSessions().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return SessionHelper.getInstance().getSessions();
    }

    @Test
    public void textsFromAFormOneSessionWithTheirUnreadCountThatLeavingTheChatClears() throws Exception {
        receive(textFrom("10001", "hello", "m1", 1000L));
        receive(textFrom("10001", "are you there", "m2", 2000L));

        List<LeleHistoryItem> sessions = SessionHelper.getInstance().getSessions();
        assertEquals(1, sessions.size());
        assertEquals("10001", sessions.get(0).getContact().getUin());
        assertEquals(2, sessions.get(0).getUnreadCount());
        assertEquals("are you there", sessions.get(0).getLastMessage());

        sessions = reload();
        assertEquals(1, sessions.size());
        assertEquals(2, sessions.get(0).getUnreadCount());

        SessionHelper.getInstance().removeSession(textFrom("10001", "are you there", "m2", 2000L), false);
        assertEquals(0, reload().get(0).getUnreadCount());
    }
}
