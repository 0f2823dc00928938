package com.weldabex.module.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldabex.common.CommonPreferences;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.natives.TLChatParams;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The demo hall's member counts, reloaded by a pull while the hall is open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallMemberCountTest {
	private final Host host = new Host(System.out);
	private StubServers servers;

	@Before
	public void startTheServers() throws Exception {
		servers = LoggedInStart.startServers().demo();
		CommonPreferences.getInstance().putLong2("updatetime", System.currentTimeMillis());
	}

	@After
	public void stop() throws Exception {
		AccountJobsTest.endTheRun(host);
		host.quit();
		servers.close();
	}

	@Test
	public void aPullShowsTheMemberWhoCameInSinceTheHallOpened() throws Exception {
		LoggedInStart.storeAccount(servers.state, "13800000001");
		State.User carol = servers.state.addUser("13800000003");
		ImClient.start(host, null);
		for (String c : new String[] {"click radio_news", "click iv_right", "click \"Public accounts\"",
				"click tvSearch", "click tvSearch", "type tvSearch 示例", "click tv_text_search"}) host.run(c);
		ImClient.await(host, () -> ImClient.shows(host, "示例大厅"));
		host.run("click \"示例大厅\"");
		ImClient.await(host, () -> host.top() instanceof TLPublicDetailsActivity && ImClient.shows(host, "2个"));
		host.run("wait 800");
		host.run("click btn_action_public_home");
		ImClient.await(host, () -> ImClient.shows(host, "立即进入大厅"));
		host.run("wait 800");
		host.run("click \"立即进入大厅\"");
		ImClient.await(host, () -> host.top() instanceof TLPublicTheHallActivity && ImClient.shows(host, "聊天房"));
		assertTrue(ImClient.shows(host, "0人") && !ImClient.shows(host, "1人"));

		// carol enters room 101 on the room server, as her app does
		try (Socket room = new Socket("127.0.0.1", servers.roomPort())) {
			byte[] b = new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE).put("uin", Long.parseLong(carol.uin))
					.put("roomId", 101).put("pass", carol.password).toString().getBytes(StandardCharsets.UTF_8);
			DataOutputStream out = new DataOutputStream(room.getOutputStream());
			out.writeInt(b.length);
			out.write(b);
			out.flush();
			DataInputStream in = new DataInputStream(room.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			assertEquals(0, new JSONObject(new String(reply, StandardCharsets.UTF_8)).getInt("result"));

			host.run("swipe srfl down");
			ImClient.await(host, () -> ImClient.shows(host, "1人"));
		}
	}
}
