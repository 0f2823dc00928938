package com.weldabex.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldabex.WeldabexApp;
import com.weldabex.module.model.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The host user's login state: one row per contact id, saved, updated and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeldabexApp.class)
public class LoginInfoServiceTest {

    @Test
    public void loginInfoIsSavedOncePerContactAndUpdated() {
        LoginInfoService service = LoginInfoService.getInstance();
        UserStatus status = new UserStatus();
        status.setLevel(3);
        status.setIp("10.0.0.1");
        status.setLoginstr("token");

        assertEquals(0, service.saveLoginInfo(status, 0));
        assertFalse(service.hasLoginInfo(42));

        long rowId = service.saveLoginInfo(status, 42);
        status.setLevel(4);
        assertEquals(rowId, service.saveLoginInfo(status, 42));
        assertEquals(rowId, service.getContactId(42));

        service.updateAccstatAndReceived(2, "yes", 42);
        UserStatus read = service.toLoginInfo(service.queryLoginInfo(42));
        assertEquals(4, read.getLevel());
        assertEquals(2, read.getAccstat());
        assertEquals("yes", read.getReceived());
        assertEquals("token", read.getLoginstr());
        assertTrue(service.hasLoginInfo(42));
        assertNull(service.queryLoginInfo(43));
    }
}
