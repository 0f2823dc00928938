/*
 * Drives the app under Robolectric through the Host driver, after LoggedInStart has started the
 * stub servers and stored an account before each test, so a plain launch lands on MainActivity.
 * Tests act through view id names and poll with host.pass until the app's asynchronous work
 * reaches the expected state. The badge tests push counts through BroadcastManager and read the
 * BadgeTextView that shows them. Several tests change the shared server state under its lock, and
 * IM peers are ImClient connections closed by try-with-resources.
 */
package com.weldabex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.natives.TLIMParams;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.qrcode.QrcodeLogic;
import com.weldabex.stubserver.State;
import com.weldabex.widget.BadgeTextView;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** With an account stored the start logs in and opens the main screen; its tabs switch; back twice leaves; a notification routes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends LoggedInStart {
	private State.User me;

	@Before
	public void storeAccount() {
		// The stored user is the one each launch logs in as; its server record is kept for uin
		// checks and friend edits.
		me = LoggedInStart.storeAccount(servers.state, "13900000001");
	}

	@Test
	public void theTabsSwitchAndBackTwiceLeaves() {
		assertTrue(host.launch() instanceof MainActivity);
		ViewPager pager = (ViewPager) host.find("main_fragemnet_container");
		// Only the lookup matters here; its result is not kept.
		host.find("swip_to_refresh");
		// each tab's page: no recent chats yet, the discover list, the own profile
		String[] tabs = {"radio_news", "radio_find", "radio_me"};
		String[] pages = {"tvEmpty", "rl_contentList", "recycleview"};
		// Tab i sits at pager item i + 1: radio_news is item 1, radio_find 2, radio_me 3, so item
		// 0 is none of these tabs.
		for (int i = 0; i < tabs.length; i++) {
			host.click(tabs[i]);
			assertEquals(i + 1, pager.getCurrentItem());
			assertTrue(host.find(tabs[i]).isSelected());
			host.find(pages[i]);
		}
		// The first back only shows the press-again toast and keeps MainActivity; the second
		// finishes it, leaving no top activity and none counted by ViewManager.
		host.back();
		assertEquals(host.top().getString(R.string.action_down_again_to_finish_program), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof MainActivity);
		host.back();
		assertNull(host.top());
		assertEquals(0, ViewManager.getInstance().getActivityCount());
	}

	@Test
	public void withAutoLoginTheAppLogsInByItself() {
		assertTrue(host.launch() instanceof MainActivity);
		// Polls at most 300 times with host.pass(100) and stops as soon as loginMode reaches 2;
		// the assertion below then reports a run that never got there.
		for (int i = 0; i < 300 && LoginLogic.getInstance().loginMode != 2; i++) {
			host.pass(100);
		}
		assertEquals(2, LoginLogic.getInstance().loginMode);
		assertEquals(me.uin, HostUserQueue.getInstance().getHostContact().getUin());
	}

	@Test
	public void aMessageNotificationOpensTheChatWhileTheAppRuns() {
		// The friend exists on the server and as a saved local contact before launch, and that
		// contact is the one the notification carries.
		State.User friend = servers.state.addUser("13900000002");
		Contact contact = new Contact();
		contact.setUin(friend.uin);
		contact.setNickname("friend");
		ContactService.getInstance().saveContact(contact, false);
		assertTrue(host.launch() instanceof MainActivity);
		NotificationHelper.showNotification(host.app(), "friend", 1, 1, "hi", System.currentTimeMillis(), contact);
		host.openNotification();
		assertTrue(host.top() instanceof TLLeleChatActivity);
		assertEquals(friend.uin, ((Contact) host.top().getIntent().getSerializableExtra("ContactModel")).getUin());
	}

	@Test
	public void aCardLinkOpensThatUsersPageOnceLoggedIn() {
		State.User friend = servers.state.addUser("13900000003");
		Contact card = new Contact();
		card.setUin(friend.uin);
		card.setPid(1);
		String link = QrcodeLogic.buildQrcodeUrl(card, null);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tinytlchat://content=" + link.substring(link.indexOf('?') + 1) + "/"));
		host.launch(view);
		// The user page comes after the start's asynchronous work, so this polls up to 300 steps
		// instead of checking right after launch.
		for (int i = 0; i < 300 && !(host.top() instanceof ContactInfoActivity); i++) {
			host.pass(100);
		}
		assertTrue(host.top() instanceof ContactInfoActivity);
	}

	@Test
	public void finishingUntilTheHallLeavesTheHallOpen() {
		// Hall 3 must exist on the server before the app lists sites; the state is changed under
		// its own lock.
		synchronized (servers.state) {
			servers.state.rooms.addSite(3, "Hall3");
		}
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 0);
		// A one-element array lets the anonymous callback set the flag, since a captured local
		// must be effectively final.
		final boolean[] followed = {false};
		com.weldabex.utils.text.ApiRequests.getYuleFollow(host.app(), "3", new com.weldabex.utils.callback.LoginCallback() {
			public void onRequestCancelled(String api, String result) {}
			public void onResponse(String api, String result, com.weldabex.utils.text.ErrorInfo error) { followed[0] = true; }
		});
		ImClient.await(host, () -> followed[0]);
		// The list is opened twice after the follow: the first opening lets the follows be stored,
		// the second shows the hall's row.
		host.back();
		host.pick("rl_contentList", 0);
		ImClient.await(host, () -> !com.weldabex.database.service.ContactDaoHelper.getInstance().getAllFollowedSites().isEmpty());
		host.back();
		host.pick("rl_contentList", 0);
		ImClient.await(host, () -> ((android.widget.ListView) host.top().findViewById(host.idOf("ptrlv_thepublic"))).getAdapter().getCount() > 0);
		host.pick("ptrlv_thepublic", 0);
		ImClient.await(host, () -> host.top() instanceof com.weldabex.module.activities.TLPublicTheHallActivity);
		android.app.Activity hall = host.top();
		host.menu("action_more");
		assertTrue(host.top() instanceof com.weldabex.module.activities.TLPublicDetailsActivity);
		// From the details screen above the hall, finishUntilHall must close only what lies above
		// it: the same hall object stays on top and is not finishing.
		ViewManager.getInstance().finishUntilHall();
		host.pass(500);
		assertTrue(host.top() == hall);
		assertTrue(!hall.isFinishing());
	}

	@Test
	public void aNewsNotificationOpensTheChatsTab() {
		Intent push = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("push_notif_click", true).putExtra("push_notif_open_type", 2);
		assertTrue(host.launch(push) instanceof MainActivity);
		// A push click with open type 2 lands on pager item 1, the item radio_news selects.
		assertEquals(1, ((ViewPager) host.find("main_fragemnet_container")).getCurrentItem());
	}

	@Test
	public void aFriendRequestAndAMessageCountOnTheBadges() throws Exception {
		State.User friend, stranger;
		// Bob and me become mutual friends; carol stays a stranger, so her request and message are
		// the ones the badges count.
		synchronized (servers.state) {
			friend = servers.state.addUser("13900000004");
			stranger = servers.state.addUser("13900000005");
			me.friends.add(friend.uin);
			friend.friends.add(me.uin);
		}
		try (ImClient bob = new ImClient(servers.imPort(), friend); ImClient carol = new ImClient(servers.imPort(), stranger)) {
			ImClient.start(host, friend.uin);
			carol.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE).put("destid", Long.parseLong(me.uin)));
			carol.sendMessage(me.uin, TLIMParams.MsgType.MSG_AUTH_REQ, "I am carol");
			bob.sendMessage(me.uin, TLIMParams.MsgType.MSG_TEXT, "hi");
			// the chats tab counts the request's entry and the message; the contacts button the request
			TextView chats = (TextView) host.top().getWindow().getDecorView().findViewWithTag(1012);
			TextView requests = (TextView) host.top().getWindow().getDecorView().findViewWithTag(1013);
			// Both counts must hold at once, so an update that has set only one of them keeps the
			// wait going.
			ImClient.await(host, () -> "2".equals(chats.getText().toString()) && "1".equals(requests.getText().toString()));
			assertTrue(chats.isShown());
			// on the posts tab the contacts button is hidden, and its badge with it
			assertEquals(android.view.View.GONE, ((android.view.View) requests.getParent()).getVisibility());
			host.click("radio_news");
			assertTrue(requests.isShown());
			assertEquals(android.view.View.VISIBLE, ((android.view.View) requests.getParent()).getVisibility());
		}
	}

	@Test
	public void aBadgeEnabledAgainStopsListeningOnceUnregistered() {
		// a badge placed by its caller registers its receiver at once; enabling it again keeps that one
		BadgeTextView badge = new BadgeTextView(org.robolectric.RuntimeEnvironment.getApplication());
		badge.setTag(1099);
		badge.setAnimationEnabled(true);
		badge.unregisterEvents();
		BroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).sendBadgeUpdate(1099, 5, false, true);
		host.pass(100);
		assertEquals(0, badge.getBadgeCount());
	}

	@Test
	public void aBadgeShownAsADotThenGivenANumberIsWideEnoughForIt() {
		assertTrue(host.launch() instanceof MainActivity);
		BroadcastManager badges = BroadcastManager.getInstance(host.top());
		TextView chats = (TextView) host.top().getWindow().getDecorView().findViewWithTag(1012);
		// a dot, then the total
		badges.sendBadgeUpdate(1012, 1, false, false);
		host.pass(100);
		badges.sendBadgeUpdate(1012, 42, false, true);
		host.pass(100);
		assertEquals("42", chats.getText().toString());
		assertTrue(fits(chats));
		// a dot again, then a count added to it
		badges.sendBadgeUpdate(1012, 0, false, false);
		badges.sendBadgeUpdate(1012, 1, false, false);
		host.pass(100);
		badges.sendBadgeUpdate(1012, 41, true, true);
		host.pass(100);
		assertEquals("42", chats.getText().toString());
		assertTrue(fits(chats));
	}

	@Test
	public void aBadgeInALinearLayoutShownAgainWithANumberLaysOut() {
		// a badge the caller places (as from XML) in a parent that is no FrameLayout, hidden and shown again
		android.widget.LinearLayout row = new android.widget.LinearLayout(org.robolectric.RuntimeEnvironment.getApplication());
		BadgeTextView badge = new BadgeTextView(row.getContext());
		badge.unregisterEvents();
		row.addView(badge);
		badge.hide();
		badge.setText("3");
		badge.show();
		// Both specs at 0 measure without constraint; laying out at the measured size is what
		// gives the badge a height.
		row.measure(0, 0);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		// The height must be 15dp in pixels, truncated: 15 at density 1, 30 at density 2.
		assertEquals((int) (15 * badge.getResources().getDisplayMetrics().density), badge.getHeight());
	}

	/** The number's shape: at least 15dp, and no longer held to the dot's fixed width. */
	private static boolean fits(TextView badge) {
		// At density 2 this needs a minimum of at least 30px and a maximum strictly above it; an
		// equal minimum and maximum fail.
		return badge.getMinWidth() >= 15 * badge.getResources().getDisplayMetrics().density
				&& badge.getMaxWidth() > badge.getMinWidth();
	}
}
