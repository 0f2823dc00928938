package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.database.service.HostUserService;
import com.weldabex.driver.Host;
import com.weldabex.module.MainActivity;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sharing posts: from a post's detail, and into the app from another app. bob is logged in, alice posts. */
@RunWith(RobolectricTestRunner.class)
public class TuiboShareTest {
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
        // bob as a login stores him (the IM login reply, then WaitingActivity), after a first run
        ServerKeyUtil.setHostKey(ServerKeyUtil.hashWithTimestamp(bob.uin, 1L));
        LoginPasswordStore.setLoginNumber(bob.uin);
        Contact me = new Contact();
        me.setUin(bob.uin);
        me.setNickName("bob");
        HostUserService.getInstance().saveHostLoginUserInfo(me);
        LoginPasswordStore.savePassword(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, bob.password);
        CommonPreferences.getInstance().putBoolean2("isAutoLogin", true);
        CommonPreferences.getInstance().putBoolean2("isExitApp", false);
        CommonPreferences.getInstance().putBoolean2("IsTheFirstRunApp", false);
    }

    private TuiboApi.Post post(int index) {
        synchronized (servers.state) {
            return servers.state.posts.posts.get(index);
        }
    }

    /** A post's share window: QQ goes through the share stand-in and is reported; "my posts" forwards it. */
    @Test
    public void detailSharesToQqAndForwardsToMyPosts() throws Exception {
        add(alice, "worth sharing");
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.click("btn_right");
        host.pass(1500);
        RecyclerView feed = (RecyclerView) host.find("mRecycleView");
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        assertTrue(host.top() instanceof TuiboDetailActivity);

        host.click("btn_share");
        host.click("share_to_qq_friend");
        host.pass(1000);
        assertEquals(1, post(0).shares);

        host.pass(2100);
        host.click("btn_share");
        host.click("share_to_mytuibo");
        host.pass(1000);
        TuiboApi.Post forward = post(1);
        assertEquals(bob.uin, forward.uin);
        assertEquals(post(0).id, forward.srcId);
    }

    /** Text shared from another app to the posts opens the post screen with it; sending posts it. */
    @Test
    public void textSharedFromAnotherAppIsPosted() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from elsewhere")
                .setClassName("com.weldabex.module", "com.weldabex.module.activities.ShareToTuiboActivity");
        host.launch(send);
        host.pass(1000);
        assertTrue(host.top() instanceof ReleaseTuiboActivity);
        host.click("tv_right");
        host.pass(2000);
        assertEquals("from elsewhere", post(0).content);
        assertEquals(bob.uin, post(0).uin);
    }

    /** Text shared from another app to a contact opens the friend picker in forward mode with it. */
    @Test
    public void textSharedToContactOpensTheFriendPicker() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
                .setClassName("com.weldabex.module", "com.weldabex.module.activities.ShareToContactActivity");
        host.launch(send);
        host.pass(1000);
        assertTrue(host.top() instanceof ContactActivity);
        assertEquals(4, host.top().getIntent().getIntExtra("open_type", 0));
        assertEquals("look at this", ((ContactResult) host.top().getIntent().getSerializableExtra("forward_model")).getDetail());
    }

    /**
     * The ads banner on the posts tab (switch and ads from the server after the IM login): a tap
     * opens its page in the web view, which takes the page's title; the page's share call opens
     * the share window, and a share is reported. Closing the banner hides it.
     */
    @Test
    public void adsBannerOpensWebViewAndPageShares() throws Exception {
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(3000);
        ViewPager banner = (ViewPager) host.find("vp_public_head");
        assertEquals(2, banner.getAdapter().getCount());
        View page = banner.getChildAt(banner.getCurrentItem());
        String url = (String) page.getTag();
        assertTrue(url.endsWith("ads/page1.html") || url.endsWith("ads/page2.html"));
        page.performClick();
        host.settle();
        assertTrue(host.top() instanceof MyWebViewActivity);
        WebView web = (WebView) host.find("mywebview");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page loads and tells its title, then calls the app's share
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Ad 1");
        assertEquals("Ad 1", ((TextView) host.find("tv_title")).getText().toString());
        Object control = shadowOf(web).getJavascriptInterface("control");
        control.getClass().getMethod("callNative", String.class).invoke(control, new JSONObject().put("title", "Ad 1")
                .put("content", "an ad").put("imgUrl", "").put("targetUrl", url).toString());
        host.settle();
        host.click("share_to_qq_friend");
        host.pass(1000);
        assertEquals("mapi/tuibo/share.html", servers.api.lastRequest.path);

        host.back();
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        host.click("iv_close");
        assertEquals(0, CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 1));
    }

    /** A post by a user, as the other user's app sends it. */
    private String add(State.User user, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + servers.apiPort() + "/mapi/tuibo/add.html").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uin=" + user.uin + "&msg=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        assertEquals(0, reply.getInt("retCode"));
        return reply.getJSONObject("retData").getString("article_id");
    }
}
