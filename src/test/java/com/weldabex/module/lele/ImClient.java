package com.weldabex.module.lele;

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

    /** The next packet with that cmd, skipping others. */
    public JSONObject next(int cmd) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            JSONObject p = in.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (p == null) throw new AssertionError("no packet " + cmd);
            if (p.getInt("cmd") == cmd) return p;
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
