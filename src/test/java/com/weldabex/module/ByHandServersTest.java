package com.weldabex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.driver.Host;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.activities.TLPublicDetailsActivity;
import com.weldabex.module.activities.TLPublicTheHallActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.mysetting.TLGameAccountsActivity;
import com.weldabex.module.room.RoomActivity;
import com.weldabex.module.room.RoomEventHandler2;
import com.weldabex.module.room.RoomManager;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs a person does against the servers started by hand (StubServers.demo(), as the README's
 * command starts them): nothing here sets the servers' state but users, who register, follow,
 * post and comment as their apps do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ByHandServersTest {
	private final ByteArrayOutputStream said = new ByteArrayOutputStream();
	private final Host host = new Host(new PrintStream(said, true));
	private StubServers servers;

	@Before
	public void startTheServers() throws Exception {
		servers = LoggedInStart.startServers().demo();
		// the day's update reminder has been shown (the update job clears it)
		CommonPreferences.getInstance().putLong("updatetime", System.currentTimeMillis());
	}

	@After
	public void stop() throws Exception {
		if (RoomEventHandler2.loggedIn) {
			RoomManager.getInstance().reset();
			TLChatServerBinder.ShutDown();
		}
		AccountJobsTest.endTheRun(host);
		host.quit();
		servers.close();
		System.clearProperty("weldabex.camera.frame");
	}

	@Test
	public void aNewerVersionIsOfferedAndItsPackagePassesTheMd5Check() throws Exception {
		CommonPreferences.getInstance().putLong("updatetime", 0L);
		host.launch();
		until(() -> host.top() instanceof ShowDialogActivity
				&& host.top().getIntent().getIntExtra("type", 0) == ShowDialogActivity.TYPE_UPDATE);
		assertEquals(StubServers.DEMO_VERSION, host.top().getIntent().getStringExtra("version"));
		run("click \"" + host.top().getString(R.string.update_now) + "\"");
		// downloaded and checked: the notification offers the package to the installer
		NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> !shadowOf(nm).getAllNotifications().isEmpty()
				&& shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getData() != null);
		said.reset();
		run("notification");
		java.util.regex.Matcher apk = java.util.regex.Pattern.compile("VIEW (content://\\S+) \\(application/vnd.android.package-archive\\)")
				.matcher(said.toString());
		assertTrue(said.toString(), apk.find());
		// the installer reads the package through the address it is given
		try (java.io.InputStream in = host.app().getContentResolver().openInputStream(android.net.Uri.parse(apk.group(1)))) {
			assertEquals(servers.state.getFile(servers.state.releasePath).length, in.readAllBytes().length);
		}
	}

	@Test
	public void thePcsCodeLogsInWithTheFirstAccount() {
		State.User first = servers.state.addUser("13800000001");
		assertEquals(StubServers.FIRST_ACCOUNT, first.uin);
		System.setProperty("weldabex.camera.frame", servers.pcCode.getPath());
		host.launch();
		host.click("llLoginQrCode");
		until(() -> host.top() instanceof MainActivity && LoginLogic.getInstance().loginMode == 2);
		assertEquals(first.uin, LoginPasswordStore.getLoginNumber());
	}

	@Test
	public void discoverListsTheMenuEntryAndTheGameWhichSignsInWithTheDemoHallsAccount() throws Exception {
		LoggedInStart.storeAccount(servers.state, "13800000001");
		ImClient.start(host, null);
		enterTheDemoHall();
		while (!(host.top() instanceof MainActivity)) host.back();
		run("click radio_find", "click \"活动\"");
		assertTrue(host.top() instanceof MyWebViewActivity);
		assertTrue(host.top().getIntent().getStringExtra("weburl").endsWith("discover/event.html"));
		run("back", "install com.example.cards", "click tv_game_state");
		assertTrue(host.top() instanceof TLGameAccountsActivity);
		RecyclerView accounts = (RecyclerView) host.find("rv_account");
		until(() -> accounts.getAdapter().getItemCount() == 1);
		run("click rv_account 0");
		// the demo hall runs the game: its servers there come back, and the game is started with them
		until(() -> said.toString().contains("cmp=com.example.cards/.Main"));
	}

	@Test
	public void theFirstAccountOwnsTheDemoRoomAndMutesAndKicksAMember() throws Exception {
		LoggedInStart.storeAccount(servers.state, "13800000001");
		State.User carol = servers.state.addUser("13800000003");
		carol.nick = "carol";
		ImClient.start(host, null);
		enterTheDemoHall();
		RecyclerView rooms = (RecyclerView) host.find("ptrsgv_the_hall");
		until(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 1);
		run("click ptrsgv_the_hall 1");
		until(() -> host.top() instanceof RoomActivity && RoomEventHandler2.loggedIn);
		RoomActivity room = (RoomActivity) host.top();
		try (RoomClient other = new RoomClient(carol, 101)) {
			until(() -> room.getMemberFragment().searchMembers("carol").size() == 1);
			// a swipe to the right over the chat shows the members; a tap on carol's row her buttons
			run("swipe room_pub_chat right");
			ExpandableListView members = (ExpandableListView) host.find("member_listview");
			int carolAt = 0;
			while (!carol.uin.equals(((RoomMemberInfo) members.getExpandableListAdapter().getGroup(carolAt)).getUin())) carolAt++;
			run("click member_listview " + carolAt, "click \"禁言30分钟\"", "click \"" + room.getString(R.string.confirm) + "\"");
			assertEquals(carol.uin, other.next(TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY.VALUE).getString("dstUin"));
			run("click room_member_btn3", "click \"" + room.getString(R.string.confirm) + "\"");
			assertEquals(carol.uin, other.next(TLChatParams.CMD.IM_CHAT_SRV_KICKOUT.VALUE).getString("dstUin"));
			// the room's chat names her by her nick, once: the kick is her leave
			until(() -> RoomManager.getInstance().findRoomUser(carol.uin) == null);
			host.pass(300);
			until(() -> {
				said.reset();
				host.screen();
				return said.toString().contains("'把','carol','" + carol.uin + "'");
			});
			assertFalse(said.toString().contains("退出了"));
		}
	}

	@Test
	public void aCommentOnAPostShowsInItsAuthorsNoticeRow() throws Exception {
		State.User me = LoggedInStart.storeAccount(servers.state, "13800000001");
		State.User alice = servers.state.addUser("13800000002");
		String post = call("mapi/tuibo/add.html", "uin=" + me.uin + "&msg=mine").getString("article_id");
		ImClient.start(host, null);
		host.click("btn_right");
		host.pass(1000);
		call("mapi/tuibo/commentTuibo.html", "uin=" + alice.uin + "&msg_id=" + post + "&msg=nice");
		until(() -> ImClient.shows(host, "你有1条新消息"));
	}

	@Test
	public void aFriendIsFoundByPhoneNumber() {
		LoggedInStart.storeAccount(servers.state, "13800000001");
		State.User carol = servers.state.addUser("13800000003");
		ImClient.start(host, null);
		host.click("radio_news");
		host.click("iv_right");
		host.type("etleTaoNum", carol.phone);
		host.click("ivIconSearch");
		until(() -> host.top() instanceof ContactInfoActivity);
		assertEquals(carol.uin, ((Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
	}

	@Test
	public void theHallCountsTheMembersOfEachRoom() throws Exception {
		LoggedInStart.storeAccount(servers.state, "13800000001");
		State.User carol = servers.state.addUser("13800000003");
		try (RoomClient other = new RoomClient(carol, 102)) {
			ImClient.start(host, null);
			enterTheDemoHall();
			RecyclerView rooms = (RecyclerView) host.find("ptrsgv_the_hall");
			until(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 2);
			assertEquals("0人", count(rooms, 1));
			assertEquals("1人", count(rooms, 2));
			// one who comes in while the hall is open shows on a pull (the answer's counts replace the shown ones)
			try (RoomClient another = new RoomClient(servers.state.addUser("13800000004"), 101)) {
				// the counts' scroll to the list's end loads more; a pull takes only once its spinner has gone
				until(() -> !((com.aosp.SwipeRefreshLayout) host.find("srfl")).isRefreshing());
				run("swipe srfl down");
				until(() -> "1人".equals(count(rooms, 1)));
			}
		}
	}

	private String count(RecyclerView rooms, int position) {
		rooms.scrollToPosition(position);
		host.settle();
		return ((TextView) rooms.findViewHolderForAdapterPosition(position).itemView
				.findViewById(host.idOf("tv_num_the_hall_item"))).getText().toString();
	}

	/** The chats tab's add button, public accounts: the demo hall searched, followed on its page, and entered. */
	private void enterTheDemoHall() throws Exception {
		// a finger's first tap on the search field focuses it, the second opens the search
		run("click radio_news", "click iv_right", "click \"Public accounts\"", "click tvSearch", "click tvSearch",
				"type tvSearch 示例", "click tv_text_search");
		until(() -> ImClient.shows(host, "示例大厅"));
		run("click \"示例大厅\"");
		// the page, once its details have come (the hall's room count)
		until(() -> host.top() instanceof TLPublicDetailsActivity && ImClient.shows(host, "2个"));
		// the page takes no second tap within 0.8 s of the last (FastClickFilter): a person's are slower
		run("wait 800", "click btn_action_public_home");
		until(() -> ImClient.shows(host, "立即进入大厅"));
		run("wait 800", "click \"立即进入大厅\"");
		until(() -> host.top() instanceof TLPublicTheHallActivity);
	}

	/** Runs the commands as a person types them. */
	private void run(String... commands) throws Exception {
		for (String c : commands) host.run(c);
	}

	/** A call to the stub API as another user's app makes it; its retData. */
	private JSONObject call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + servers.apiPort() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("retData");
	}

	private void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top() + "\n" + said);
			}
			host.pass(50);
		}
	}

	/** Another user in a room: a plain client of the room server. */
	private final class RoomClient implements AutoCloseable {
		final Socket socket;
		final DataOutputStream out;
		final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();

		RoomClient(State.User user, int roomId) throws Exception {
			socket = new Socket("127.0.0.1", servers.roomPort());
			out = new DataOutputStream(socket.getOutputStream());
			Thread t = new Thread(() -> {
				try {
					DataInputStream data = new DataInputStream(socket.getInputStream());
					while (true) {
						byte[] b = new byte[data.readInt()];
						data.readFully(b);
						in.add(new JSONObject(new String(b, StandardCharsets.UTF_8)));
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			byte[] b = new JSONObject().put("cmd", TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE).put("uin", Long.parseLong(user.uin))
					.put("roomId", roomId).put("pass", user.password).toString().getBytes(StandardCharsets.UTF_8);
			out.writeInt(b.length);
			out.write(b);
			out.flush();
			assertEquals(0, next(TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE).getInt("result"));
		}

		JSONObject next(int cmd) throws Exception {
			while (true) {
				JSONObject p = in.poll(30, TimeUnit.SECONDS);
				if (p == null) throw new AssertionError("no packet " + cmd);
				if (p.getInt("cmd") == cmd) return p;
			}
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
