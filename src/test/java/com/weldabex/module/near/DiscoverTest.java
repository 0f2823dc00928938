package com.weldabex.module.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.data.MessageItem;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.TLPublicListActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.TLGameAccountsActivity;
import com.weldabex.module.user.NearInfo;
import com.weldabex.qrcode.CaptureActivity;
import com.weldabex.stubserver.DiscoverApi;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The discover tab's entries and the nearby people, from the start with a stored account. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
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
		System.clearProperty("weldabex.camera.frame");
	}

	@Test
	public void theEntriesOpenTheHallNearbyScanAMenuPageAndAGame() throws Exception {
		synchronized (servers.state) {
			servers.state.discover.menu.add(new String[] {"Offers", "", "http://127.0.0.1/offers"});
			DiscoverApi.Game cards = new DiscoverApi.Game(26, "Cards", "com.example.cards");
			cards.downloadUrl = "http://127.0.0.1/cards.apk";
			servers.state.discover.games.add(cards);
		}
		// the camera stand-in's frame: with it the scan screen has a camera
		System.setProperty("weldabex.camera.frame", "src/main/res/drawable/find_icon_scan.png");
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pass(1000);
		// after the three entries, the server's menu entry and game, once they have come (30 s at most)
		android.support.v7.widget.RecyclerView entries = (android.support.v7.widget.RecyclerView) host.find("rl_contentList");
		for (long end = System.currentTimeMillis() + 30000; entries.getAdapter().getItemCount() < 5 && System.currentTimeMillis() < end; ) host.pass(100);

		host.pick("rl_contentList", 0);
		assertTrue(host.top() instanceof TLPublicListActivity);
		host.back();
		host.pick("rl_contentList", 1);
		assertTrue(host.top() instanceof NearActivity);
		host.back();
		host.pick("rl_contentList", 2);
		assertTrue(host.top() instanceof CaptureActivity);
		host.back();
		host.pick("rl_contentList", 3);
		assertTrue(host.top() instanceof MyWebViewActivity);
		assertEquals("http://127.0.0.1/offers", host.top().getIntent().getStringExtra("weburl"));
		host.back();

		// not installed: the game's button downloads through a chooser
		TextView state = (TextView) host.find("tv_game_state");
		assertEquals(host.top().getString(R.string.game_download), state.getText().toString());
		state.performClick();
		Intent chooser = shadowOf(host.app()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/cards.apk"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
		host.settle();

		// installed: the package broadcast turns it into "open", which leads to the game's accounts
		host.install("com.example.cards", 1);
		assertEquals(host.top().getString(R.string.game_open), ((TextView) host.find("tv_game_state")).getText().toString());
		host.click("tv_game_state");
		assertTrue(host.top() instanceof TLGameAccountsActivity);
		MessageItem game = (MessageItem) host.top().getIntent().getSerializableExtra("game");
		assertEquals("com.example.cards", game.packageName);
		assertEquals(26, game.roomType);
	}

	@Test
	public void nearbyPeopleFilterPageComeFromTheCacheFirstAndOpenTheirProfile() throws Exception {
		List<State.User> near = new ArrayList<>();
		for (int i = 1; i <= 22; i++) {
			// 222 m apart going north; odd ones men, even ones women; the first ten seen a minute ago
			near.add(person("1380000" + (1000 + i), "n" + i, i % 2 == 0 ? 2 : 1, 31.23 + i * 0.002, i <= 10 ? 1 : 120));
		}
		person("13911112222", "far", 2, 31.8, 0);
		CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "31.23,121.47,");
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 1);
		ListView list = (ListView) host.find("lvListView");
		awaitNames(names("n", 1, 20, 1), list);

		// scrolled to the end: the next page follows
		list.setSelection(list.getCount() - 1);
		host.settle();
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitNames(names("n", 1, 22, 1), list);

		// women seen within the hour
		host.click("ll_center_title");
		host.click("linWoman");
		host.click("tvOneHour");
		host.click("sure_select");
		awaitNames(names("n", 2, 10, 2), list);
		// shown, then stored as the cache by the same worker thread (NearDataTask): once stored
		for (long end = System.currentTimeMillis() + 30000; !names("n", 2, 10, 2).equals(cached()) && System.currentTimeMillis() < end; ) host.pass(100);

		// again later: the cached list shows first, then the server's (n2 has gone)
		host.back();
		synchronized (servers.state) {
			servers.state.discover.positions.remove(near.get(1).uin);
		}
		host.pick("rl_contentList", 1);
		list = (ListView) host.find("lvListView");
		assertEquals(names("n", 2, 10, 2), names(list));
		awaitNames(names("n", 4, 10, 2), list);

		host.pick("lvListView", 0);
		assertTrue(host.top() instanceof ContactInfoActivity);
		assertEquals(near.get(3).uin, ((Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
	}

	/** On a phone set to German, which writes decimals with a comma, a nearby person's profile opens with the distance. */
	@Test
	public void aNearbyPersonsProfileOpensInALocaleWithADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			person("13800003001", "n1", 2, 31.238, 1);   // a woman seen a minute ago: whatever filter an earlier case left
			CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "31.23,121.47,");
			assertTrue(host.launch() instanceof MainActivity);
			host.click("radio_find");
			host.pick("rl_contentList", 1);
			awaitNames(names("n", 1, 1, 1), (ListView) host.find("lvListView"));
			host.pick("lvListView", 0);
			assertTrue(((TextView) host.find("distance_text")).getText().toString().startsWith("0,89"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private State.User person(String phone, String nick, int gender, double latitude, long minutesAgo) {
		synchronized (servers.state) {
			State.User u = servers.state.addUser(phone);
			u.nick = nick;
			u.gender = gender;
			servers.state.discover.place(u.uin, latitude, 121.47).time -= minutesAgo * 60;
			return u;
		}
	}

	private static List<String> names(String prefix, int from, int to, int step) {
		List<String> names = new ArrayList<>();
		for (int i = from; i <= to; i += step) names.add(prefix + i);
		return names;
	}

	/** The list once the server's answer has come (30 s at most), as a person waits for it. */
	private void awaitNames(List<String> expected, ListView list) {
		for (long end = System.currentTimeMillis() + 30000; !expected.equals(names(list)) && System.currentTimeMillis() < end; ) host.pass(100);
		assertEquals(expected, names(list));
	}

	/** The names in the nearby list's cache file (NearFragment.cacheFilePath). */
	private List<String> cached() {
		List<String> names = new ArrayList<>();
		for (NearInfo n : NearLogic.getInstance().loadCachedList(host.app(), "/Near/" + ServerKeyUtil.getHostKey() + "/nearInfos.dat")) names.add(n.getNickName());
		return names;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) names.add(((NearInfo) list.getItemAtPosition(i)).getNickName());
		return names;
	}
}
