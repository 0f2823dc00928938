package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.HostUserService;
import com.weldabex.driver.Host;
import com.weldabex.module.MainActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.module.LoggedInStart;
import com.weldabex.stubserver.StubServers;
import com.weldabex.stubserver.TuiboApi;
import com.weldabex.utils.ServerKeyUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The posts jobs from the start: bob is logged in on the app, alice is the other user and posts
 * through the stub API.
 */
@RunWith(RobolectricTestRunner.class)
public class TuiboJobsTest {
    private static StubServers servers;
    private static int users;
    private State.User alice, bob;
    private final Host host = new Host(System.out);

    @BeforeClass
    public static void startServers() throws Exception {
        servers = LoggedInStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.close();
    }

    /** New users each time (the app's database outlives a test); the posts start empty. */
    @Before
    public void start() throws Exception {
        synchronized (servers.state) {
            servers.state.posts.posts.clear();
            servers.state.posts.comments.clear();
            servers.state.posts.notices.clear();
            alice = servers.state.addUser("1380000" + (users++) + "1");
            alice.nick = "alice";
            bob = servers.state.addUser("1380000" + (users++) + "2");
            bob.nick = "bob";
        }
        // bob as a login stores him (the IM login reply), after a first run
        ServerKeyUtil.setHostKey(ServerKeyUtil.hashWithTimestamp(bob.uin, 1L));
        LoginPasswordStore.setLoginNumber(bob.uin);
        Contact me = new Contact();
        me.setUin(bob.uin);
        me.setNickName("bob");
        HostUserService.getInstance().saveHostLoginUserInfo(me);
        LoginPasswordStore.savePassword(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, bob.password);
        CommonPreferences.getInstance().putBoolean2("isAutoLogin", true);
        CommonPreferences.getInstance().putBoolean2("IsTheFirstRunApp", false);
    }

    /** Launcher to the posts tab, then its hot tab (others' posts). */
    private RecyclerView openHotTab() {
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.click("btn_right");
        host.pass(1500);
        return (RecyclerView) host.find("mRecycleView");
    }

    /** The feed's row of a post: the hot tab's rows start after the ad and the notices rows. */
    private View row(RecyclerView feed, int index) {
        feed.scrollToPosition(index + 2);
        host.settle();
        return feed.findViewHolderForAdapterPosition(index + 2).itemView;
    }

    private TuiboApi.Post post(int index) {
        synchronized (servers.state) {
            return servers.state.posts.posts.get(index);
        }
    }

    /** Hot tab pages 24 at a time and loads more at the end; like, unlike and forward reach the server. */
    @Test
    public void feedPagesLikesAndForwards() throws Exception {
        for (int i = 1; i <= 30; i++) {
            add(alice, "post " + i);
        }
        RecyclerView feed = openHotTab();
        assertEquals(24 + 2, feed.getAdapter().getItemCount());
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        host.pass(2000);
        assertEquals(30 + 2, feed.getAdapter().getItemCount());

        row(feed, 0).findViewById(host.idOf("imageView1")).performClick();
        host.pass(800);
        assertTrue(post(29).praisers.contains(bob.uin));
        row(feed, 0).findViewById(host.idOf("imageView1")).performClick();
        host.pass(800);
        assertTrue(post(29).praisers.isEmpty());

        // long press: the radial menu, its forward item
        row(feed, 1).findViewById(host.idOf("tvInfo")).performLongClick();
        host.settle();
        host.click("contextmenu_forward");
        host.pass(800);
        TuiboApi.Post forward = post(30);
        assertEquals(bob.uin, forward.uin);
        assertEquals(post(28).id, forward.srcId);
    }

    /** A post's detail: a comment goes to the server and shows; deleting it removes it there; following the author. */
    @Test
    public void detailCommentAddAndDelete() throws Exception {
        add(alice, "hello");
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        assertTrue(host.top() instanceof TuiboDetailActivity);
        host.click("btn_comment");
        host.type("txtEdit", "nice one");
        host.click("btnSendi");
        host.pass(1000);
        synchronized (servers.state) {
            assertEquals(1, servers.state.posts.comments.size());
            assertEquals("nice one", servers.state.posts.comments.get(0).text);
        }
        host.click("rl_box");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        host.pass(1000);
        synchronized (servers.state) {
            assertEquals(0, servers.state.posts.comments.size());
        }
        // follow the author
        host.click("tuibo_attation");
        host.pass(1000);
        synchronized (servers.state) {
            assertTrue(servers.state.profiles.follows.get(bob.uin).contains(alice.uin));
        }
    }

    /** Me tab, my posts: the list of my posts, and the messages tab with alice's comment on one. */
    @Test
    public void myPostsPageWithMessages() throws Exception {
        String id = add(bob, "my own post");
        add(alice, "not mine");
        call("mapi/tuibo/commentTuibo.html", "uin=" + alice.uin + "&msg_id=" + id + "&msg=" + URLEncoder.encode("great", "UTF-8"));
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.click("radio_me");
        host.click("person_push");
        host.pass(1500);
        assertTrue(host.top() instanceof TuiboFragmentActivity);
        RecyclerView mine = (RecyclerView) host.find("mRecycleView");
        assertEquals("my own post", ((android.widget.TextView) mine.findViewHolderForAdapterPosition(mine.getAdapter().getItemCount() - 1)
                .itemView.findViewById(host.idOf("tvInfo"))).getText().toString());
        host.click("btn_right");
        host.pass(1500);
        // the messages page (the pager's smooth scroll to it is not drawn under the host)
        android.widget.ListView messages = (android.widget.ListView) host.top().findViewById(host.idOf("person_dynamic"));
        assertEquals(1, messages.getAdapter().getCount());
    }

    /** My own post's detail: the more menu's delete, confirmed, removes it on the server. */
    @Test
    public void detailDeletesOwnPost() throws Exception {
        add(bob, "to be deleted");
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        assertTrue(host.top() instanceof TuiboDetailActivity);
        host.click("btn_more");
        host.settle();
        host.top().getWindow().getDecorView().findViewById(101).performClick();   // the sheet's first item: delete
        host.settle();
        host.click("positiveButton");
        host.pass(1000);
        synchronized (servers.state) {
            assertTrue(servers.state.posts.posts.isEmpty());
        }
    }

    /** Another user's post's detail: the more menu's first report reason reaches the server. */
    @Test
    public void detailReportsOthersPost() throws Exception {
        add(alice, "bad post");
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        host.click("btn_more");
        host.settle();
        host.top().getWindow().getDecorView().findViewById(101).performClick();
        host.pass(1000);
        synchronized (servers.state) {
            assertEquals(1, servers.state.posts.reports.size());
            assertTrue(servers.state.posts.reports.iterator().next().startsWith(bob.uin + "/" + post(0).id + "/"));
        }
    }

    /** alice's profile, opened from her post's detail: her posts page lists her posts only. */
    @Test
    public void othersPostsPageFromProfile() throws Exception {
        add(alice, "alice one");
        add(bob, "bob one");
        add(alice, "alice two");
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        host.click("ivHead");
        host.pass(1500);
        host.click("person_push");
        host.pass(1500);
        assertTrue(host.top() instanceof TuiboFragmentActivity);
        RecyclerView hers = (RecyclerView) host.find("mRecycleView");
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < hers.getAdapter().getItemCount(); i++) {
            hers.scrollToPosition(i);
            host.settle();
            View info = hers.findViewHolderForAdapterPosition(i).itemView.findViewById(host.idOf("tvInfo"));
            if (info != null) texts.add(((android.widget.TextView) info).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("alice two", "alice one"), texts);
    }

    private JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + servers.apiPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        assertEquals(0, reply.getInt("retCode"));
        return reply;
    }

    /** A post by a user, as the other user's app sends it. */
    private String add(State.User user, String text) throws Exception {
        return call("mapi/tuibo/add.html", "uin=" + user.uin + "&msg=" + URLEncoder.encode(text, "UTF-8"))
                .getJSONObject("retData").getString("article_id");
    }
}
