package com.weldabex.module.near;

import static org.junit.Assert.assertTrue;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.HostUserService;
import com.weldabex.driver.Host;
import com.weldabex.module.MainActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.DiscoverApi;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover tab's entries, from the start with a stored account. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private StubServers servers;
	private final Host host = new Host(System.out);
	private State.User me;

	@Before
	public void setUp() throws Exception {
		servers = StubServers.start(0, 0, 0);
		System.setProperty("weldabex.api.host", "127.0.0.1:" + servers.apiPort());
		System.setProperty("weldabex.im.host", "127.0.0.1:" + servers.imPort());
		System.setProperty("weldabex.room.host", "127.0.0.1");
		System.setProperty("weldabex.room.port", String.valueOf(servers.roomPort()));
		me = servers.state.addUser("13900000001");
		ServerKeyUtil.setHostKey(ServerKeyUtil.hashWithTimestamp(me.uin, 1L));
		LoginPasswordStore.setLoginNumber(me.uin);
		Contact c = new Contact();
		c.setUin(me.uin);
		HostUserService.getInstance().saveHostLoginUserInfo(c);
		LoginPasswordStore.savePassword(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, me.password);
		CommonPreferences.getInstance().putBoolean2("isAutoLogin", true);
		CommonPreferences.getInstance().putBoolean2("IsTheFirstRunApp", false);
	}

	@After
	public void tearDown() throws Exception {
		servers.close();
	}

	@Test
	public void entries() throws Exception {
		synchronized (servers.state) {
			servers.state.discover.menu.add(new String[] {"Offers", "", "http://127.0.0.1/offers"});
			DiscoverApi.Game g = new DiscoverApi.Game(26, "Cards", "com.example.cards");
			g.downloadUrl = "http://127.0.0.1/cards.apk";
			servers.state.discover.games.add(g);
		}
		org.robolectric.shadows.ShadowLog.stream = System.out;
		System.setProperty("weldabex.camera.frame", "src/main/res/drawable/find_icon_scan.png");
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pass(1500);
		host.screen();
		host.pick("rl_contentList", 0);
		System.out.println("TOP0 " + host.top());
		host.back();
		host.pick("rl_contentList", 1);
		System.out.println("TOP1 " + host.top());
		host.back();
		host.pick("rl_contentList", 2);
		System.out.println("TOP2 " + host.top());
		host.back();
		host.pick("rl_contentList", 3);
		System.out.println("TOP3 " + host.top() + " " + host.top().getIntent().getExtras());
		host.back();
		System.out.println("TOP " + host.top());
		host.screen();
	}

	private State.User person(String phone, String nick, int gender, double lat, long minutesAgo, long money) {
		synchronized (servers.state) {
			State.User u = servers.state.addUser(phone);
			u.nick = nick;
			u.gender = gender;
			u.money = money;
			servers.state.discover.place(u.uin, lat, 121.47).time -= minutesAgo * 60;
			return u;
		}
	}

	@Test
	public void nearby() throws Exception {
		for (int i = 1; i <= 22; i++) {
			person("1380000" + (1000 + i), "n" + i, i % 2 == 0 ? 2 : 1, 31.23 + i * 0.002, i <= 10 ? 1 : 120, i * 10);
		}
		person("13911112222", "far", 2, 31.8, 0, 5);
		com.weldabex.common.CommonPreferences.getInstance().putString2(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "31.23,121.47,");
		assertTrue(host.launch() instanceof MainActivity);
		host.click("radio_find");
		host.pick("rl_contentList", 1);
		host.pass(2500);
		android.widget.ListView lv = (android.widget.ListView) host.find("lvListView");
		System.out.println("COUNT " + lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		host.settle();
		android.widget.AbsListView.OnScrollListener l = org.robolectric.util.ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, 0);
		host.pass(2000);
		System.out.println("COUNT2 " + lv.getCount());
		host.click("ll_center_title");
		host.click("linWoman");
		host.click("tvOneHour");
		host.click("sure_select");
		host.pass(2000);
		System.out.println("COUNT3 " + lv.getCount());
		host.screen();
		host.pick("lvListView", 0);
		System.out.println("TOPN " + host.top());
		host.back();
		host.menu("action_menu");
		System.out.println("TOPR " + host.top());
		host.pass(2500);
		host.screen();
		host.click("month_title");
		host.pass(2000);
		host.click("friend_title");
		host.pass(2000);
		host.screen();
	}
}
