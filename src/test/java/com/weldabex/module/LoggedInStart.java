package com.weldabex.module;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.HostUserService;
import com.weldabex.driver.Host;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.ServerKeyUtil;

import java.io.IOException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * For tests that start logged in: the stub servers on free ports with the app's hosts pointed at
 * them, and a user stored on the device as a login stores it, so that Host.launch() from the
 * launcher reaches MainActivity. As a base class: the servers for the whole class, and a host that
 * quits after each test.
 */
public abstract class LoggedInStart {
	protected static StubServers servers;
	protected final Host host = new Host(System.out);

	@BeforeClass
	public static void startTheServers() throws Exception {
		servers = startServers();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.close();
	}

	@After
	public void quit() {
		host.quit();
	}

	/** Starts the API, IM and room servers on free ports and points the app at them. */
	public static StubServers startServers() throws IOException {
		StubServers servers = StubServers.start(0, 0, 0);
		System.setProperty("weldabex.api.host", "127.0.0.1:" + servers.apiPort());
		System.setProperty("weldabex.map.host", "127.0.0.1:" + servers.apiPort());
		System.setProperty("weldabex.im.host", "127.0.0.1:" + servers.imPort());
		System.setProperty("weldabex.room.host", "127.0.0.1");
		System.setProperty("weldabex.room.port", String.valueOf(servers.roomPort()));
		return servers;
	}

	/**
	 * Adds a user to the servers and stores it as the app does after a login (the IM login reply
	 * in SocketEventTask, then WaitingActivity.enterMainActivity), on a device that has run the
	 * app before; returns that user.
	 */
	public static State.User storeAccount(State state, String phone) {
		State.User user = state.addUser(phone);
		ServerKeyUtil.setHostKey(ServerKeyUtil.hashWithTimestamp(user.uin, 1L));
		LoginPasswordStore.setLoginNumber(user.uin);
		Contact me = new Contact();
		me.setUin(user.uin);
		me.setNickname(user.nick);
		HostUserService.getInstance().saveHostLoginUserInfo(me);
		LoginPasswordStore.savePassword(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, user.password);
		CommonPreferences.getInstance().putBoolean("isAutoLogin", true);
		CommonPreferences.getInstance().putBoolean("isExitApp", false);
		CommonPreferences.getInstance().putBoolean("IsTheFirstRunApp", false);
		// not logged in yet, as in a process that has just started
		LoginLogic.getInstance().loginMode = LoginLogic.NONE;
		return user;
	}
}
