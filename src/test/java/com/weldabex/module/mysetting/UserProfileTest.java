package com.weldabex.module.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.SocketEventHelper;

import com.weldabex.module.activities.AddNewFriendActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.stubserver.State;
import com.weldabex.utils.ServerKeyUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile card, found by number from the chats tab, against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest extends LoggedInStart {
	private State.User me;

	@After
	public void quit() {
		super.quit();
		SocketEventHelper.disconnectSocket();
	}

	private void start(String phone) {
		me = LoggedInStart.storeAccount(servers.state, phone);
		assertTrue(host.launch() instanceof MainActivity);
	}

	private void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.pass(100);
		}
	}

	/** From the start to the profile of friend bob, picked from the contacts the chats tab opens. */
	private void openFriend(State.User bob) {
		ImClient.start(host, bob.uin);
		host.click("radio_news");
		host.click("tv_left");
		pickFriend(bob);
	}

	private void pickFriend(State.User bob) {
		ListView list = (ListView) host.find("lvShow");
		ImClient.await(host, () -> ImClient.friendRow(list, bob.uin) > 0);   // the contacts, once they have loaded
		int row = ImClient.friendRow(list, bob.uin);
		host.pick("lvShow", row);
		assertTrue(host.top() instanceof ContactInfoActivity);
	}

	private static boolean shows(android.view.View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** From the start as mine: bob, found by his number from the chats tab, on his profile. */
	private State.User openStranger(String his, String mine) {
		State.User bob = servers.state.addUser(his);
		bob.nick = "bob";
		start(mine);
		host.click("radio_news");
		host.click("iv_right");
		host.type("etleTaoNum", bob.uin);
		host.click("ivIconSearch");
		waitFor(() -> host.top() instanceof ContactInfoActivity);
		return bob;
	}

	/** Picks button i of the shown action sheet (its buttons are numbered from 101). */
	private void sheetButton(int i) {
		host.top().getWindow().getDecorView().findViewById(101 + i).performClick();
		host.settle();
	}

	@Test
	public void findFollowAndAskToBeFriends() {
		State.User bob = openStranger("13900000032", "13900000031");
		waitFor(() -> ((TextView) host.top().findViewById(host.idOf("nickName"))).getText().toString().endsWith("bob"));

		host.click("rl_right");
		sheetButton(2);
		waitFor(() -> servers.state.profiles.follows.getOrDefault(me.uin, java.util.Collections.emptySet()).contains(bob.uin));
		waitFor(() -> host.top().getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> ((TextView) host.top().findViewById(host.idOf("tv_fans_count"))).getText().toString().endsWith(" 1"));

		// bob asks for verification: the request goes out, then the typed message
		host.click("check_friend");
		host.type("etValidationMsg", "hi");
		host.click("tv_right");
		waitFor(() -> host.top() instanceof ContactInfoActivity);
		assertEquals(host.top().getString(R.string.sendVmsgSuccess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remarkThenDeleteAFriend() {
		State.User[] users = ImClient.aliceAndBob(servers.state, true);
		me = users[0];
		State.User bob = users[1];
		openFriend(bob);
		// friends' menu: remark, blacklist, report, delete, follow
		host.click("rl_right");
		sheetButton(0);
		assertTrue(host.top() instanceof UpdateFriendRemarkActivity);
		host.type("et_info", "Bobby");
		host.click("rl_right");
		// the server keeps it, then its answer closes the page
		waitFor(() -> "Bobby".equals(me.remarks.get(bob.uin)) && host.top() instanceof ContactInfoActivity);
		// the contacts show him under the remark
		host.back();
		assertTrue(shows(host.find("lvShow"), "Bobby"));
		pickFriend(bob);

		host.click("rl_right");
		sheetButton(3);
		sheetButton(0);
		waitFor(() -> !me.friends.contains(bob.uin) && !bob.friends.contains(me.uin));
		waitFor(() -> !ImClient.isFriendOnDevice(bob.uin));
	}

	@Test
	public void reportOnceADayThenBlacklistAStranger() {
		State.User bob = openStranger("13900000034", "13900000033");
		// strangers' menu: blacklist, report, follow; a second report the same day is refused
		for (int i = 0; i < 2; i++) {
			host.click("rl_right");
			sheetButton(1);
			sheetButton(0);
			assertEquals(host.top().getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("reportUserCode"), "").startsWith("24,"));
		assertEquals(1, servers.state.profiles.reports.size());

		host.click("rl_right");
		sheetButton(0);
		sheetButton(0);
		waitFor(() -> me.blacklist.contains(bob.uin));

		// the report's note comes from the team account: its recent chat bears its name and opens
		while (!(host.top() instanceof MainActivity)) host.back();
		host.click("radio_news");
		waitFor(() -> ImClient.shows(host, "蓝鲸小组"));
		ImClient.clickText(host, "蓝鲸小组");
		assertTrue(host.top() instanceof TLLeleChatActivity);
		assertEquals("蓝鲸小组", ((TextView) host.find("tv_title")).getText().toString());
		TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
		waitFor(() -> chat.getMessages().size() > 0);
		assertEquals(host.top().getString(R.string.reportMsgTips), chat.getMessages().get(0).getDetail());
	}

	@Test
	public void acceptARequestFromTheProfile() throws Exception {
		State.User[] users = ImClient.aliceAndBob(servers.state, false);
		me = users[0];
		State.User bob = users[1];
		try (ImClient other = new ImClient(servers.imPort(), bob)) {
			ImClient.start(host, null);
			other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE).put("destid", Long.parseLong(me.uin)));
			other.sendMessage(me.uin, TLIMParams.MsgType.MSG_AUTH_REQ, "I am bob");
			host.click("radio_news");
			waitFor(() -> {
				android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.top().findViewById(R.id.lvListView);
				return list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
			});
			host.pick("lvListView", 0);
			assertTrue(host.top() instanceof AddNewFriendActivity);
			host.pick("lvNewFriend", 0);
			assertTrue(host.top() instanceof ContactInfoActivity);
			host.click("ok_to_be_friend");
			waitFor(() -> me.friends.contains(bob.uin) && bob.friends.contains(me.uin));
			waitFor(() -> ImClient.isFriendOnDevice(bob.uin));
			// the profile turns into a friend's: send a message instead of accepting
			waitFor(() -> host.top().findViewById(R.id.send_message).getVisibility() == android.view.View.VISIBLE);
			assertEquals(android.view.View.GONE, host.top().findViewById(R.id.ok_to_be_friend).getVisibility());
		}
	}
}
