/*
 * One test walks from the start through the hall into room 7 using RoomJobsTest's helper, opens
 * the only member's buttons and that member's page. It checks that the page is titled with alice's
 * nick and that no network toast appeared. The room's singletons are reset in tearDown so later
 * tests begin without a room.
 */
package com.weldabex.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.activities.TLPublicUserInfoActivity;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A room member's page in his hall, opened from the room's member list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberPageTest {
    private StubServers servers;
    private final Host host = new Host(System.out);

    @Before
    public void setUp() throws Exception {
        // Alice is the stored account and the owner of room 7, which belongs to site 3 and uses
        // the stub's room port.
        servers = LoggedInStart.startServers();
        State.User alice = LoggedInStart.storeAccount(servers.state, "13800000001");
        synchronized (servers.state) {
            alice.nick = "alice";
            servers.state.rooms.addRoom(7, 3, "Room7", alice.uin, servers.roomPort());
            servers.state.rooms.addSite(3, "Hall3");
        }
    }

    /**
     * Static room state (listener, RoomManager, room info, chat binder) lives beyond the app, so
     * it is cleared after host.quit and before the servers close.
     */
    @After
    public void tearDown() throws Exception {
        host.quit();
        RoomEventHandler2.clearEventListener();
        RoomManager.getInstance().reset();
        RoomManager.getInstance().setRoomInfo(null);
        TLChatServerBinder.ShutDown();
        servers.close();
    }

    /** The member's page asks the stub for his site account and titles itself with his nick. */
    @Test
    public void aMembersPageShowsHisNick() {
        RoomJobsTest.enterRoomFromTheHall(host);
        // A swipe to the right over the public chat shows the member list. Group 0 is then alice,
        // the room's only member.
        host.swipe("room_pub_chat", "right");
        until(() -> ((android.widget.ExpandableListView) host.find("member_listview")).getCount() > 0);
        host.click("member_listview", 0);
        host.click("room_member_btn1");
        until(() -> host.top() instanceof TLPublicUserInfoActivity);
        // One second for the page's request for the site account to answer before the title and
        // toast are checked.
        host.pass(1000);
        assertEquals("alice", ((TextView) host.find("tv_title")).getText().toString());
        // Passes if no toast was shown, or if the last toast does not mention "Network".
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().contains("Network"));
    }

    /**
     * Polls every 50 ms for up to 30 s, letting the app run between checks.
     */
    private void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            host.pass(50);
        }
    }
}
