package com.weldabex.module.richlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.user.NearInfo;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rich list, opened from the nearby people: week, month and friends ranked by balance. */
@RunWith(RobolectricTestRunner.class)
public class RichListTest {
	private StubServers servers;
	private final Host host = new Host(System.out);
	private State.User me;

	@Before
	public void setUp() throws Exception {
		servers = LoggedInStart.startServers();
		me = LoggedInStart.storeAccount(servers.state, "13900000001");
	}

	@After
	public void tearDown() throws Exception {
		host.quit();
		servers.close();
	}

	@Test
	public void weekMonthAndFriendsAreRankedByBalanceAndOpenTheProfile() throws Exception {
		State.User friend;
		synchronized (servers.state) {
			me.nick = "me";
			me.money = 50;
			servers.state.discover.place(me.uin, 31.23, 121.47);
			person("13800000001", "seenToday", 300, 0);
			person("13800000002", "seenTenDaysAgo", 200, 10);
			person("13800000003", "seenLongAgo", 100, 40);
			friend = person("13800000004", "friend", 10, 3);
			me.friends.add(friend.uin);
			friend.friends.add(me.uin);
		}
		openRichList();
		RichListFragment rich = (RichListFragment) ((RichListActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
		awaitNames(Arrays.asList("seenToday", "me", "friend"), rich.weekList);

		host.click("month_title");
		awaitNames(Arrays.asList("seenToday", "seenTenDaysAgo", "me", "friend"), rich.monthList);

		host.click("friend_title");
		awaitNames(Arrays.asList("me", "friend"), rich.friendList);

		rich.friendList.performItemClick(null, 1, 1);
		host.settle();
		assertTrue(host.top() instanceof ContactInfoActivity);
		assertEquals(friend.uin, ((Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
	}

	/** Right after a swipe to the month list, a tap on the friends' tab: the underline goes under that tab. */
	@Test
	public void theUnderlineFollowsATabTappedAfterASwipe() throws Exception {
		openRichList();
		host.swipe("listpager", "left");
		host.click("friend_title");
		// the third of three tabs: its underline starts two thirds of the way across
		android.widget.FrameLayout.LayoutParams line = (android.widget.FrameLayout.LayoutParams) host.find("title_hor_view").getLayoutParams();
		int third = MainActivity.screenWidth / 3 * 2;
		for (long end = System.currentTimeMillis() + 10000; line.leftMargin != third && System.currentTimeMillis() < end; ) host.pass(100);
		assertEquals(third, line.leftMargin);
	}

	/** A user with a balance, last seen (position saved) some days ago. */
	private State.User person(String phone, String nick, long money, int daysAgo) {
		State.User u = servers.state.addUser(phone);
		u.nick = nick;
		u.money = money;
		servers.state.discover.place(u.uin, 31.24, 121.47).time -= daysAgo * 86400L;
		return u;
	}

	/** The list once the server's answer has come (30 s at most), as a person waits for it. */
	private void awaitNames(List<String> expected, ListView list) {
		for (long end = System.currentTimeMillis() + 30000; !expected.equals(names(list)) && System.currentTimeMillis() < end; ) host.pass(100);
		assertEquals(expected, names(list));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) names.add(((NearInfo) list.getItemAtPosition(i)).getNickName());
		return names;
	}

	/** The start with a stored position, then Discover's rich list by its menu. */
	private void openRichList() {
		CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "31.23,121.47,");
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 1);
		host.menu("action_menu");
		assertTrue(host.top() instanceof RichListActivity);
	}
}
