/*
 * Drives the app's contact and friend-request flows end to end under Robolectric against a stub
 * server, with the app signed in as the first user and the second user played by a plain IM
 * connection. Each case changes the shared server state under its lock, starts the app through
 * ImClient, taps through the screens by view id, and then waits until the server state and the
 * device database both show the expected friendship or blacklist entry. The before step picks the
 * two users afresh. The after step runs the base quit and then drops the socket. The last case
 * checks the pinyin sort and letter index with no server involved.
 */
package com.weldabex.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.weldabex.module.R;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.database.service.BlackListService;
import com.weldabex.database.service.ContactService;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.activities.AddContactActivity;
import com.weldabex.module.activities.AddNewFriendActivity;
import com.weldabex.module.activities.SendValidationMessagesActivity;
import com.weldabex.module.activities.UserRejectedAcceptedActivity;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.module.adapter.ContactAdapter;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.utils.PinyinComparator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Contacts and friend requests from the start: the app is alice, a plain IM connection is bob. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest extends LoggedInStart {
    /**
     * me is the app's signed-in user and bob the other one; both are server-side State.User
     * records, reassigned before every case by users().
     */
    private State.User me, bob;

    @Before
    public void users() {
        // aliceAndBob hands back the app's user first and the other user second, so index 0
        // becomes me and index 1 becomes bob.
        State.User[] users = ImClient.aliceAndBob(servers.state, false);
        me = users[0];
        bob = users[1];
    }

    @After
    public void quit() {
        // The base class's quit comes first; the socket is then disconnected so the connection
        // does not outlive the case.
        super.quit();
        SocketEventHelper.disconnectSocket();
    }

    private void await(BooleanSupplier condition) {
        // Every wait in this class goes through ImClient.await, bound to this test's host.
        ImClient.await(host, condition);
    }

    private boolean isFriendOnDevice(String uin) {
        return ImClient.isFriendOnDevice(uin);
    }

    private void start() {
        // Starts the app with no uin passed, unlike the cases that pass bob's, then opens the
        // chats tab, where the add button and the recent chats live.
        ImClient.start(host, null);
        host.click("radio_news");
    }

    /** From the chats tab's add button, bob's number searched: his profile opens. */
    private void findBobByNumber() {
        start();
        host.pass(900);   // a person's pause: a tap within 0.8 s of the last (an earlier case's too) is dropped (FastClickFilter)
        host.click("iv_right");
        assertTrue(host.top() instanceof AddContactActivity);
        host.type("etleTaoNum", bob.uin);
        host.click("ivIconSearch");
        // The search answer comes from the server, so the profile screen is awaited rather than
        // asserted straight after the tap.
        await(() -> host.top() instanceof ContactInfoActivity);
    }

    @Test
    public void aStoredAccountStartSyncsTheFriendListFromTheServer() {
        synchronized (servers.state) {
            me.friends.add(bob.uin);
            bob.friends.add(me.uin);
        }
        // The friendship exists only on the server at this point, so the device must not know bob
        // before the start that is given his uin.
        assertTrue(!isFriendOnDevice(bob.uin));
        ImClient.start(host, bob.uin);
    }

    /** Bob, a friend on the server and the device, picks this item of his profile's more menu, then confirms. */
    private void fromBobsProfileMenu(int item) {
        // The stub server reads the same state from its own threads, so both sides of the
        // friendship are added under its lock.
        synchronized (servers.state) {
            me.friends.add(bob.uin);
            bob.friends.add(me.uin);
        }
        ImClient.start(host, bob.uin);
        ImClient.openFriendProfile(host, bob.uin);
        assertTrue(host.top() instanceof ContactInfoActivity);
        host.menu("action_menu");
        // item is a string resource; its text is tapped in the opened menu, then the confirm
        // dialog's sure button is tapped.
        ImClient.clickText(host, host.top().getString(item));
        ImClient.clickText(host, host.top().getString(R.string.sure));
    }

    @Test
    public void deletingAFriendFromTheProfileRemovesHimOnTheServerAndTheDevice() {
        fromBobsProfileMenu(R.string.user_delete);
        // The server-side removal follows the confirm asynchronously, so it is awaited; the device
        // check only runs after it.
        await(() -> !servers.state.users.get(me.uin).friends.contains(bob.uin));
        assertTrue(!isFriendOnDevice(bob.uin));
    }

    @Test
    public void blacklistingAFriendFromTheProfileStopsHisMessages() throws Exception {
        fromBobsProfileMenu(R.string.user_toblack);
        await(() -> servers.state.users.get(me.uin).blacklist.contains(bob.uin));
        assertTrue(!isFriendOnDevice(bob.uin));
        assertTrue(BlackListService.getInstance().isUserInBlackList(bob.uin));
        // a stranger on the server too, as on the device: once off the blacklist, his messages get him the "not friends" notice
        synchronized (servers.state) {
            // Both directions are read under the lock, so they are checked against one consistent
            // state.
            assertTrue(!servers.state.users.get(me.uin).friends.contains(bob.uin));
            assertTrue(!bob.friends.contains(me.uin));
        }
    }

    @Test
    public void searchedUserGetsTheRequestAndAcceptingMakesBothFriends() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            findBobByNumber();
            host.click("check_friend");
            assertTrue(host.top() instanceof SendValidationMessagesActivity);
            host.type("etValidationMsg", "I am alice");
            // the toolbar's sure button
            Toolbar bar = (Toolbar) host.find("toolbar");
            bar.getMenu().findItem(R.id.send_sure).getActionView().findViewById(R.id.tv_right).performClick();
            host.settle();
            // nextMessage reads the next IM message on bob's connection; its type and src show it
            // is an auth request from alice.
            JSONObject request = other.nextMessage(host);
            assertEquals(TLIMParams.MsgType.MSG_AUTH_REQ.VALUE, request.getInt("type"));
            assertEquals(me.uin, request.getString("src"));

            // Bob answers the request over IM; the device is expected to turn him into a friend
            // only on this message.
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_AUTH_ACCEPTED, "ok");
            // the acceptance makes bob alice's friend on the device
            await(() -> ContactService.getInstance().getContactModel(bob.uin) != null
                    && ContactService.getInstance().getContactModel(bob.uin).getRelation() == ContactFilterType.FRIEND);
            // and the contacts list has him
            await(() -> isFriendOnDevice(bob.uin));
            synchronized (servers.state) {
                assertTrue(bob.friends.contains(me.uin));
            }
        }
    }

    @Test
    public void aUserWhoLetsNoOneAddHimLeadsToTheSendFlowersScreen() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            // bob's friend-request setting: no one may add him
            other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE).put("info", "{\"auth\":2}"));
            // The server's reply to the update is awaited, so the setting is stored before the
            // connection closes and alice searches for him.
            other.next(TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE);
        }
        findBobByNumber();
        // A second's pause, longer than the 0.8 s window noted in findBobByNumber, before the add
        // tap.
        host.pass(1000);
        host.click("check_friend");
        assertTrue(host.top() instanceof UserRejectedAcceptedActivity);
        host.click("btnSendGift");
        assertTrue(host.top() instanceof GiftActivity);
    }

    @Test
    public void aUserWhoLetsAnyoneAddHimIsAFriendAtOnce() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            // bob's friend-request setting: anyone may add him
            other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE).put("info", "{\"auth\":0}"));
            // The connection stays open this time, because bob must later receive the add reply
            // and the added message.
            other.next(TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE);
            findBobByNumber();
            host.click("check_friend");
            assertTrue(host.top() instanceof SendValidationMessagesActivity);
            host.type("etValidationMsg", "I am alice");
            Toolbar bar = (Toolbar) host.find("toolbar");
            bar.getMenu().findItem(R.id.send_sure).getActionView().findViewById(R.id.tv_right).performClick();
            // no request waits for him: the app is told he is her friend, and bob that she added him
            String success = host.top().getString(R.string.addFriendSuccess);
            await(() -> isFriendOnDevice(bob.uin) && success.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // The reply comes first, with result 0 and alice's uin as destid; the MSG_ADDED
            // message read after it is the notice that she added him.
            JSONObject added = other.next(TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE);   // what his app stores her from
            assertEquals(0, added.getInt("result"));
            assertEquals(me.uin, added.getString("destid"));
            assertEquals(TLIMParams.MsgType.MSG_ADDED.VALUE, other.nextMessage(host).getInt("type"));
            synchronized (servers.state) {
                assertTrue(bob.friends.contains(me.uin) && me.friends.contains(bob.uin));
            }
        }
    }

    /** Alice lets anyone add her: bob adds her, she is told, and his message's recent chat bears his name. */
    @Test
    public void oneWhoAddsAUserWhoLetsAnyoneAddHerIsNamedInHerChats() throws Exception {
        synchronized (servers.state) {
            // Set before start() so the server already holds her setting when bob's add request
            // arrives.
            servers.state.profiles.info.put(me.uin, new JSONObject().put("auth", 0));   // her setting: anyone may add her
        }
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            start();
            // destid is sent as a number, parsed from the uin string.
            other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE).put("destid", Long.parseLong(me.uin)));
            await(() -> isFriendOnDevice(bob.uin));
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hi alice");
            RecyclerView list = (RecyclerView) host.top().findViewById(R.id.lvListView);
            // The wait requires exactly one recent chat row whose message and name both match; row
            // 0 may not be laid out yet, which rowText reports as null.
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && "hi alice".equals(rowText(list, R.id.tvSessionMessage))
                    && "bob".equals(rowText(list, R.id.tvSessionName)));
        }
    }

    private static String rowText(RecyclerView list, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Returning null when the row has no view yet keeps the await conditions false instead of
        // throwing.
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aRequestReachesTheNewFriendsListAndIsAccepted() throws Exception {
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            start();
            // The add command is sent before the auth request message, in the same order as the
            // other add cases.
            other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE).put("destid", Long.parseLong(me.uin)));
            other.sendMessage(me.uin, TLIMParams.MsgType.MSG_AUTH_REQ, "I am bob");
            // the request shows as the new-friends entry of the recent chats
            await(() -> {
                RecyclerView list = (RecyclerView) host.top().findViewById(R.id.lvListView);
                return list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            });
            // and the chats tab's badge counts it
            TextView badge = (TextView) host.top().getWindow().getDecorView().findViewWithTag(1012);
            // The badge view is found by tag on the whole window and must both be visible and read
            // 1 for the single pending request.
            await(() -> badge.isShown() && "1".equals(badge.getText().toString()));
            host.pick("lvListView", 0);
            assertTrue(host.top() instanceof AddNewFriendActivity);
            host.click("btnAccept");
            await(() -> isFriendOnDevice(bob.uin));
            JSONObject added;
            // ADDFRIEND replies are read until one reports result 0; any earlier reply with a
            // nonzero result is passed over.
            do {
                added = other.next(TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE);
            } while (added.getInt("result") != 0);
            assertEquals(me.uin, added.getString("destid"));
        }
    }

    @Test
    public void friendsAreSortedByPinyinWithOtherNamesLastAndIndexedByLetter() {
        List<FriendInfo> friends = new ArrayList<FriendInfo>();
        friends.add(friend("4", "9号"));
        friends.add(friend("1", "张伟"));
        friends.add(friend("2", "bob"));
        friends.add(friend("3", "阿明"));

        // Sorting with the pinyin comparator orders the friends by initial: 阿明 gets A, bob gets B,
        // 张伟 gets Z, and 9号, starting with a digit, gets # and goes last.
        new ContactLogic(0, RuntimeEnvironment.getApplication()).sortContacts(friends, new PinyinComparator<FriendInfo>());

        StringBuilder order = new StringBuilder();
        for (FriendInfo f : friends) {
            order.append(f.getInitial()).append(f.getNickName()).append(' ');
        }
        // Each entry is its initial followed by its nickname, so the string captures both the
        // order and the initial given to each name.
        assertEquals("A阿明 Bbob Z张伟 #9号 ", order.toString());

        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication());
        adapter.addContacts(friends);
        // In the sorted list A is at 0, B at 1, Z at 2 and # at 3, so the index for Z points at
        // position 2.
        assertEquals(2, adapter.positionOfPrefix("Z"));
    }

    private static FriendInfo friend(String uin, String nick) {
        FriendInfo f = new FriendInfo();
        f.setUin(uin);
        f.setNickName(nick);
        // fillPinyin is run on each friend as it is built, before the sort and the adapter read
        // the friend's initial.
        UserHelper.fillPinyin(f);
        return f;
    }
}
