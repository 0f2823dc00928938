package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;

import com.weldabex.module.LoggedInStart;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.TuiboApi;

import org.json.JSONObject;
import org.junit.Before;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * The posts tests' common start: the stub servers, bob stored on the device as logged in, alice the
 * other user who posts through the stub API. New users each time (the app's database outlives a
 * test); the posts start empty.
 */
public abstract class TuiboTestBase extends LoggedInStart {
    private static int users;
    protected State.User alice, bob;

    @Before
    public void start() throws Exception {
        synchronized (servers.state) {
            servers.state.posts.posts.clear();
            servers.state.posts.comments.clear();
            servers.state.posts.notices.clear();
            alice = servers.state.addUser("1380000" + (users++) + "1");
            alice.nick = "alice";
            bob = LoggedInStart.storeAccount(servers.state, "1380000" + (users++) + "2");
            bob.nick = "bob";
        }
    }

    /**
     * Lets the app run until what the server or a page answers has come (30 s at most), as a person
     * waits for it; the assertions that follow say what is wrong when it never comes.
     */
    protected void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) host.pass(100);
    }

    /** The number of posts on the server. */
    protected int posts() {
        synchronized (servers.state) {
            return servers.state.posts.posts.size();
        }
    }

    protected TuiboApi.Post post(int index) {
        synchronized (servers.state) {
            return servers.state.posts.posts.get(index);
        }
    }

    /** A call to the stub API as another user's app makes it. */
    protected JSONObject call(String path, String form) throws Exception {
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
    protected String add(State.User user, String text) throws Exception {
        return call("mapi/tuibo/add.html", "uin=" + user.uin + "&msg=" + URLEncoder.encode(text, "UTF-8"))
                .getJSONObject("retData").getString("article_id");
    }
}
