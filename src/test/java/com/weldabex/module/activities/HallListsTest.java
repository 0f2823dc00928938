package com.weldabex.module.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hall's room lists as the hall requests and parses them: recommended rooms of one hall,
 * favourites after collecting a room, and search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class HallListsTest {
    private StubServers servers;
    private State.User alice;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0, 0, 0);
        System.setProperty("weldabex.api.host", "127.0.0.1:" + servers.apiPort());
        synchronized (servers.state) {
            alice = servers.state.addUser("13800000001");
            servers.state.rooms.addRoom(7, 3, "Music", alice.uin, servers.roomPort());
            servers.state.rooms.addRoom(8, 3, "Talk", alice.uin, servers.roomPort());
            servers.state.rooms.addRoom(9, 4, "Elsewhere", alice.uin, servers.roomPort());
        }
        Contact me = new Contact();
        me.setUin(alice.uin);
        me.setId(Long.parseLong(alice.uin));
        HostUserQueue.getInstance().setHostContactUser(me);
    }

    @After
    public void tearDown() throws Exception {
        servers.close();
    }

    @Test
    public void recommendedFavouriteAndSearchedRooms() throws Exception {
        Reply recommend = new Reply();
        ApiRequests.requestPagedAlt(context, "3", alice.uin, 30, 1, recommend);
        List<Integer> ids = new ArrayList<>();
        for (RoomInfo r : RoomInfo.parseRoomList(recommend.await())) ids.add(r.getRoomId());
        assertEquals(java.util.Arrays.asList(7, 8), ids);

        Reply collect = new Reply();
        GHttpRequestHelper.collectRoom(context, 1, "3", "3", alice.uin, "8", "0", collect);
        assertEquals(1, new JSONObject(collect.await()).getInt("type"));
        Reply favourite = new Reply();
        ApiRequests.requestWithIndex(context, "3", alice.uin, 1, favourite);
        JSONArray favs = new JSONArray(favourite.await());
        assertEquals(1, favs.length());
        RoomInfo fav = RoomInfo.parseRoomSimple(new JSONObject(favs.getString(0)));
        assertEquals(8, fav.getRoomId());
        assertEquals("Talk", fav.getRoomName());

        Reply search = new Reply();
        ApiRequests.requestByNamePaged(context, "3", "Mus", 30, 1, search);
        JSONObject found = new JSONObject(search.await());
        assertEquals(1, found.getInt("list_num"));
        assertEquals(7, RoomInfo.parseRoom(found.getJSONArray("dataList").getJSONObject(0)).getRoomId());
    }

    /** Waits for one API reply, as the hall gets it in onLoginError. */
    private static final class Reply implements LoginCallback {
        String result;
        ErrorInfo error;

        @Override
        public void onLogin(String api, String result) {
        }

        @Override
        public void onLoginError(String api, String result, ErrorInfo error) {
            this.result = result;
            this.error = error;
        }

        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (error == null) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no reply");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(0, error.code);
            return result;
        }
    }
}
