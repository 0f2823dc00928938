/*
 * Follows and searches halls from a logged-in start against the class-wide stub servers, with each
 * test storing its own account under a random phone number and adding sites before launching.
 * searchPublicAccounts drives Discover into the public account search and returns the result list
 * at once, so callers wait on it with ImClient.await. After each test the IM socket is
 * disconnected.
 */
package com.weldabex.module.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.lele.ImClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Halls a person follows and enters from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallFaultsTest extends LoggedInStart {

    @After
    public void disconnect() {
        // JUnit runs this before the base class's quit(), so the socket closes before the host
        // does.
        SocketEventHelper.disconnectSocket();
    }

    /** From the start, Discover's hall list searches public accounts for text; the list of found accounts. */
    private android.support.v7.widget.RecyclerView searchPublicAccounts(String text) throws Exception {
        assertTrue(host.launch() instanceof MainActivity);
        host.click("radio_find");
        host.pick("rl_contentList", 0);
        host.menu("menu_pub_list");
        host.click("tvSearch");
        host.click("tvSearch");
        host.type("tvSearch", text);
        host.click("tv_text_search");
        // The list may still be empty when it is returned.
        return (android.support.v7.widget.RecyclerView) host.top().findViewById(host.idOf("ptr_search"));
    }

    /** A followed hall greets by its name in the chats. */
    @Test
    public void aFollowedHallGreetsByItsName() throws Exception {
        synchronized (servers.state) {
            // Math.random() * 8999 truncates to 0 to 8998, so the phone ends in 1000 to 9998, for
            // example 13600001000.
            storeAccount(servers.state, "1360000" + (1000 + (int) (Math.random() * 8999)));
            servers.state.rooms.addSite(4, "Hall4");
        }
        android.support.v7.widget.RecyclerView found = searchPublicAccounts("Hall4");
        ImClient.await(host, () -> found.isShown() && found.getAdapter().getItemCount() > 0);
        host.pick("ptr_search", 0);
        TextView action = (TextView) host.find("btn_action_public_home");
        host.click("btn_action_public_home");
        // The follow counts as answered once the button shows this text.
        ImClient.await(host, () -> "立即进入大厅".equals(action.getText().toString()));
        // the followed page's entry to the hall's chat reminders shows at once
        assertTrue(host.top().findViewById(host.idOf("rl_news_public_home")).isShown());
        while (!(host.top() instanceof MainActivity)) host.back();
        // Backs out to MainActivity first; the news tab must then show the hall's greeting naming
        // Hall4.
        host.click("radio_news");
        ImClient.await(host, () -> ImClient.shows(host, "欢迎光临Hall4！"));
        assertTrue(ImClient.shows(host, "Hall4"));
    }

    /** Found accounts past the first page come with a pull of the list. */
    @Test
    public void aPullListsTheNextPageOfFoundAccounts() throws Exception {
        synchronized (servers.state) {
            storeAccount(servers.state, "1360000" + (1000 + (int) (Math.random() * 8999)));
            // 25 sites, ids 10 to 34 named Club0 to Club24, all match the search for Club.
            for (int i = 0; i < 25; i++) servers.state.rooms.addSite(10 + i, "Club" + i);
        }
        android.support.v7.widget.RecyclerView found = searchPublicAccounts("Club");
        // The first page holds 20, so the pull must bring the remaining 5, for 25 in all.
        ImClient.await(host, () -> found.isShown() && found.getAdapter().getItemCount() == 20);
        host.swipe("swip_to_refresh", "down");
        ImClient.await(host, () -> found.getAdapter().getItemCount() > 20);
        assertEquals(25, found.getAdapter().getItemCount());
    }
}
