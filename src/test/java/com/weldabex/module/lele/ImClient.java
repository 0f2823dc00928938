package com.weldabex.module.lele;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The other user in the two-user tests: a plain IM connection to the stub IM server, logged in. */
public class ImClient implements AutoCloseable {
    private final Socket socket;
    private final DataOutputStream out;
    private final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
    private int packetId;

    public ImClient(int port, State.User user) throws Exception {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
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
        send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN.VALUE).put("number", user.uin)
                .put("strPass", user.password).put("loginType", TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE));
        next(TLIMParams.CMD.MOBILE_IM_LOGIN.VALUE);
    }

    /**
     * The two users of the chat and contact tests: alice, stored on the device as logged in, and bob
     * on the servers only; friends on the server when asked.
     */
    public static State.User[] aliceAndBob(State state, boolean friends) {
        synchronized (state) {
            State.User me = LoggedInStart.storeAccount(state, "1390000" + (1000 + (int) (Math.random() * 8999)));
            me.nick = "alice";
            State.User bob = state.addUser("1380000" + (1000 + (int) (Math.random() * 8999)));
            bob.nick = "bob";
            if (friends) {
                me.friends.add(bob.uin);
                bob.friends.add(me.uin);
            }
            return new State.User[] {me, bob};
        }
    }

    /** From the start to the main screen, logged in, with the friend list synced (friendUin on the device when given). */
    public static void start(Host host, String friendUin) {
        assertTrue(host.launch() instanceof MainActivity);
        await(host, () -> LoginLogic.getInstance().loginMode == 2);
        if (friendUin != null) await(host, () -> isFriendOnDevice(friendUin));
    }

    /** From the main screen's chats tab to a friend's profile, picked from the contacts it opens. */
    public static void openFriendProfile(Host host, String uin) {
        host.click("radio_news");
        host.pass(900);   // a person's pause: a tap within 0.8 s of the last (an earlier case's too) is dropped (FastClickFilter)
        host.click("tv_left");
        ListView list = (ListView) host.find("lvShow");
        await(host, () -> friendRow(list, uin) > 0);   // the contacts, once they have loaded
        host.pick("lvShow", friendRow(list, uin));
    }

    /** The row of that friend in a contacts list (its rows from 1 on), or -1 while it is not there. */
    public static int friendRow(ListView list, String uin) {
        for (int row = 1; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            if (item instanceof FriendInfo && uin.equals(((FriendInfo) item).getUin())) return row;
        }
        return -1;
    }

    public static boolean isFriendOnDevice(String uin) {
        for (FriendInfo f : ContactDaoHelper.getInstance().getFriendsInfos()) {
            if (uin.equals(f.getUin())) return true;
        }
        return false;
    }

    public static void await(Host host, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.pass(50);
        }
    }

    /** Clicks the shown view with this text (or its nearest clickable parent). */
    public static void clickText(Host host, String text) {
        View found = shown(host, text);
        if (found == null) {
            host.screen();
            throw new AssertionError("no text " + text);
        }
        View v = found;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        host.settle();
    }

    /** The shown view with this text, in the top screen or its dialogs (the topmost window's wins). */
    public static View shown(Host host, String text) {
        View found = null;
        for (View w : host.windows()) {
            View f = withText(w, text);
            if (f != null) found = f;
        }
        return found;
    }

    public static boolean shows(Host host, String text) {
        return shown(host, text) != null;
    }

    /** The first shown view of this type under v. */
    public static View shownOf(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownOf(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void send(JSONObject packet) throws Exception {
        byte[] b = packet.put("packetid", String.valueOf(++packetId)).toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }
    }

    /** Sends a chat message of the given MsgType to uin. */
    public void sendMessage(String uin, TLIMParams.MsgType type, String text) throws Exception {
        send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_SEND_MESSAGE.VALUE).put("destid", Long.parseLong(uin))
                .put("destpid", 1).put("msgid", "c" + System.nanoTime()).put("type", type.VALUE).put("text", text));
    }

    /** Binds the site account of that hall to this user as a PC's scanned code does (taking it over from its holder). */
    public void bindByScan(int pid, String account) throws Exception {
        send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_SEND_BINGDING_NOTIFY.VALUE).put("destPid", pid)
                .put("destUin", Long.parseLong(account)).put("type", TLIMParams.AuthorizationLogin.BINGDING_UIN.VALUE).put("strkey", "k"));
    }

    /** The next packet with that cmd, skipping others. */
    public JSONObject next(int cmd) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            JSONObject p = in.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (p == null) throw new AssertionError("no packet " + cmd);
            if (p.getInt("cmd") == cmd) return p;
        }
    }

    /** The next chat message, letting the app's main thread run while it waits (for what the app sends from there). */
    public JSONObject nextMessage(Host host) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            JSONObject p = in.poll();
            if (p != null && p.getInt("cmd") == TLIMParams.CMD.MOBILE_IM_SEND_MESSAGE.VALUE) {
                return p.getJSONArray("msgData").getJSONObject(0);
            }
            if (p == null) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no message");
                host.pass(50);
            }
        }
    }

    /** The next chat message (an entry of a MOBILE_IM_SEND_MESSAGE packet's msgData). */
    public JSONObject nextMessage() throws Exception {
        return next(TLIMParams.CMD.MOBILE_IM_SEND_MESSAGE.VALUE).getJSONArray("msgData").getJSONObject(0);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
