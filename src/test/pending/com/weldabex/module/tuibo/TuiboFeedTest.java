package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldabex.data.Article;
import com.weldabex.data.PagedResult;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** The posts feeds as the posts tab asks for them (mapi/tuibo/index.html) and parses them. */
@RunWith(RobolectricTestRunner.class)
public class TuiboFeedTest {
    private StubServers servers;
    private State.User alice;
    private State.User bob;

    @Before
    public void start() throws Exception {
        servers = StubServers.start(0, 0, 0);
        System.setProperty("weldabex.api.host", "127.0.0.1:" + servers.apiPort());
        alice = servers.state.addUser("13800000001");
        bob = servers.state.addUser("13800000002");
        Contact host = new Contact();
        host.setUin(bob.uin);
        HostUserQueue.getInstance().setHostContactUser(host);
    }

    @After
    public void stop() throws Exception {
        servers.close();
        System.clearProperty("weldabex.api.host");
    }

    /** Others' posts fill the hot tab a page of 24 at a time, newest first; a friend's move to the friends tab. */
    @Test
    public void hotAndFriendsTabsPageThroughPosts() throws Exception {
        for (int i = 1; i <= 30; i++) {
            post(alice.uin, "post " + i);
        }
        List<Article> first = feed("11", 1);
        List<Article> second = feed("11", 2);
        assertEquals(24, first.size());
        assertEquals("post 30", first.get(0).content);
        assertEquals(alice.uin, first.get(0).uin);
        assertEquals(6, second.size());
        assertEquals("post 1", second.get(5).content);
        assertEquals(0, feed("12", 1).size());

        synchronized (servers.state) {
            bob.friends.add(alice.uin);
        }
        assertEquals(24, feed("12", 1).size());
        assertEquals(0, feed("11", 1).size());
    }

    private List<Article> feed(String condition, int page) {
        final String[] body = new String[1];
        ApiRequests.submitProfile(RuntimeEnvironment.getApplication(), condition, bob.uin, "0", "0", "0",
                String.valueOf(page), "24", "", "", new LoginCallback() {
                    @Override
                    public void onLogin(String key, String result) {
                    }

                    @Override
                    public void onLoginError(String key, String result, ErrorInfo error) {
                        body[0] = error.code == 0 ? result : "";
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("no answer from mapi/tuibo/index.html", body[0] != null && !body[0].isEmpty());
        PagedResult<List<Article>> result = PagedResult.parseArticlePage(body[0]);
        return result.getList();
    }

    private void post(String uin, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + servers.apiPort() + "/mapi/tuibo/add.html").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("uin=" + uin + "&msg=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        assertEquals(0, new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("retCode"));
    }
}
