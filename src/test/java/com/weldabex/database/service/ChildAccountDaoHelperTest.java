package com.weldabex.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Accounts the host user holds on a public site: one row per site and uin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeldabexApp.class)
public class ChildAccountDaoHelperTest {

    @Test
    public void childAccountsArePerSiteAndUin() {
        ServerKeyUtil.setHostKey("host1");
        ChildAccountDaoHelper helper = ChildAccountDaoHelper.getInstance();
        helper.insertChildAccount(account(5, "u1", "Nick1", "30"));
        helper.insertChildAccount(account(5, "u2", "Nick2", "10"));
        helper.insertChildAccount(account(6, "u3", "Nick3", "20"));

        assertEquals(2, helper.getChildAccountsByPid(5).size());
        // sorted by remark, largest first
        assertEquals("u1", helper.getChildAccountsByPid(5).get(0).getTitle());

        Announcement again = account(5, "u1", "Renamed", "40");
        helper.insertOrReplace(again);
        assertEquals(2, helper.getChildAccountsByPid(5).size());

        Contact contact = helper.getChildAccountByPid(5, "u1");
        assertEquals("u1", contact.getUin());
        assertEquals("host1", contact.getLocalUin());
        assertEquals(5, contact.getPid());
        assertEquals("Renamed", contact.getNickName());
        assertEquals(40, contact.getScore());

        helper.deleteChildAccountsByPid(5);
        assertEquals(0, helper.getChildAccountsByPid(5).size());
        assertEquals(1, helper.getChildAccountsByPid(6).size());
        assertNull(helper.getChildAccount(5, "u1"));
    }

    private static Announcement account(int pid, String uin, String nick, String remark) {
        Announcement a = new Announcement();
        a.setType(pid);
        a.setTitle(uin);
        a.setBody(ServerKeyUtil.getHostKey());
        a.setUrl(nick);
        a.setUpdated(remark);
        return a;
    }
}
