package com.weldabex.module.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.gift.GiftActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.natives.TLIMParams;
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
 * The hall: room lists as the hall requests and parses them (recommended rooms of one hall,
 * favourites after collecting a room, search by name), and from the start: public account search, follow, the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class HallListsTest {
    private StubServers servers;
    private State.User alice;
    private com.weldabex.stubserver.RoomApi.Room music;
    private final Context context = RuntimeEnvironment.getApplication();

    private final Host host = new Host(System.out);

    @Before
    public void setUp() throws Exception {
        servers = LoggedInStart.startServers();
        alice = LoggedInStart.storeAccount(servers.state, "13800000001");
        synchronized (servers.state) {
            music = servers.state.rooms.addRoom(7, 3, "Music", alice.uin, servers.roomPort());
            servers.state.rooms.addRoom(8, 3, "Talk", alice.uin, servers.roomPort());
            servers.state.rooms.addRoom(9, 4, "Elsewhere", alice.uin, servers.roomPort());
            servers.state.rooms.addSite(3, "Hall3");
        }
    }

    @After
    public void tearDown() throws Exception {
        host.quit();
        servers.close();
    }

    @Test
    public void recommendedFavouriteAndSearchedRooms() throws Exception {
        Reply recommend = new Reply();
        ApiRequests.recommendRoom(context, "3", alice.uin, 30, 1, recommend);
        List<Integer> ids = new ArrayList<>();
        for (RoomInfo r : RoomInfo.parseRoomList(recommend.await())) ids.add(r.getRoomId());
        assertEquals(java.util.Arrays.asList(7, 8), ids);

        Reply collect = new Reply();
        GHttpRequestHelper.collectRoom(context, 1, "3", "3", alice.uin, "8", "0", collect);
        assertEquals(1, new JSONObject(collect.await()).getInt("type"));
        Reply favourite = new Reply();
        ApiRequests.favoriteRoom(context, "3", alice.uin, 1, favourite);
        JSONArray favs = new JSONArray(favourite.await());
        assertEquals(1, favs.length());
        RoomInfo fav = RoomInfo.parseRoomSimple(new JSONObject(favs.getString(0)));
        assertEquals(8, fav.getRoomId());
        assertEquals("Talk", fav.getRoomName());
        // a favourite without its hall's id still parses
        JSONObject noPid = new JSONObject(favs.getString(0));
        noPid.remove("pid");
        assertEquals(8, RoomInfo.parseRoomSimple(noPid).getRoomId());

        Reply search = new Reply();
        ApiRequests.searchRoom(context, "3", "Mus", 30, 1, search);
        JSONObject found = new JSONObject(search.await());
        assertEquals(1, found.getInt("list_num"));
        assertEquals(7, RoomInfo.parseRoom(found.getJSONArray("dataList").getJSONObject(0)).getRoomId());
    }

    @Test
    public void publicAccountsAreSearchedFollowedAndOpenTheHallWhoseRoomsAreListedAndSearched() throws Exception {
        // from the start: the discover tab's first entry is the public accounts
        assertTrue(host.launch() instanceof MainActivity);
        host.click("radio_find");
        host.pick("rl_contentList", 0);
        assertTrue(host.top() instanceof TLPublicListActivity);
        host.menu("menu_pub_list");
        assertTrue(host.top() instanceof TLPublicSearchActivity);
        host.click("tvSearch");   // a finger's first tap only focuses the field, the second opens the search
        host.click("tvSearch");
        host.type("tvSearch", "Hall");
        host.click("tv_text_search");
        until(host, () -> host.top().findViewById(host.idOf("ptr_search")).isShown());   // shown with the answer
        RecyclerView found = (RecyclerView) host.find("ptr_search");
        until(host, () -> found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Hall3", ((TextView) found.findViewHolderForAdapterPosition(0).itemView
                .findViewById(host.idOf("tv_name_search_item"))).getText().toString());
        // a search that finds nothing takes the earlier hits away with its notice
        host.type("tvSearch", "Nothing");
        host.click("tv_text_search");
        until(host, () -> host.top().findViewById(host.idOf("tv_no_result_notice_search")).isShown());
        assertFalse(found.isShown());
        host.back();

        // follow the site as its detail page does; the public list syncs the follows, then lists the site account
        Reply follow = new Reply();
        ApiRequests.getYuleFollow(context, "3", follow);
        follow.await();
        host.back();
        host.pick("rl_contentList", 0);
        // the follows are stored by a background parse; the list shows them when opened again
        until(host, () -> !ContactDaoHelper.getInstance().getAllFollowedSites().isEmpty());
        host.back();
        host.pick("rl_contentList", 0);
        // the site account's row, and the hall it opens, go by the site's name (it was blank)
        assertEquals("Hall3", ((TextView) host.find("tv_name_public")).getText().toString());
        host.pick("ptrlv_thepublic", 0);
        until(host, () -> host.top() instanceof TLPublicTheHallActivity);
        assertEquals("Hall3", ((TextView) host.find("tv_title")).getText().toString());
        RecyclerView rooms = (RecyclerView) host.find("ptrsgv_the_hall");
        until(host, () -> roomNames(host, rooms).size() == 2);
        assertEquals(java.util.Arrays.asList("Music", "Talk"), roomNames(host, rooms));

        host.menu("ab_search");
        host.type("tvSearch", "Tal");
        host.click("tv_cancel_the_hall");
        RecyclerView searched = (RecyclerView) host.find("ptrsgv_search_the_hall");
        until(host, () -> !roomNames(host, searched).isEmpty());
        assertEquals(java.util.Arrays.asList("Talk"), roomNames(host, searched));
    }

    @Test
    public void aRoomOfTheHallOpensLogsOnAndSendsText() throws Exception {
        assertTrue(host.launch() instanceof MainActivity);
        host.click("radio_find");
        host.pick("rl_contentList", 0);
        // the site is found by the public account search, then followed as its detail page does
        host.menu("menu_pub_list");
        host.click("tvSearch");   // a finger's first tap only focuses the field, the second opens the search
        host.click("tvSearch");
        host.type("tvSearch", "Hall");
        host.click("tv_text_search");
        until(host, () -> host.top().findViewById(host.idOf("ptr_search")).isShown());   // shown with the answer
        RecyclerView found = (RecyclerView) host.find("ptr_search");
        until(host, () -> found.getAdapter().getItemCount() > 0);
        host.back();
        Reply follow = new Reply();
        ApiRequests.getYuleFollow(context, "3", follow);
        follow.await();
        host.back();
        host.pick("rl_contentList", 0);
        until(host, () -> !ContactDaoHelper.getInstance().getAllFollowedSites().isEmpty());
        host.back();
        host.pick("rl_contentList", 0);
        until(host, () -> ((android.widget.ListView) host.top().findViewById(host.idOf("ptrlv_thepublic"))).getAdapter().getCount() > 0);
        host.pick("ptrlv_thepublic", 0);
        until(host, () -> host.top() instanceof TLPublicTheHallActivity);
        RecyclerView rooms = (RecyclerView) host.find("ptrsgv_the_hall");
        until(host, () -> roomNames(host, rooms).size() == 2);
        host.pick("ptrsgv_the_hall", 1);   // position 0 is the hall's header
        until(host, () -> host.top() instanceof com.weldabex.module.room.RoomActivity);
        assertTrue(host.top() instanceof com.weldabex.module.room.RoomActivity);
        assertEquals("Music(7)", ((TextView) host.find("room_title")).getText().toString());
        until(host, () -> com.weldabex.module.room.RoomEventHandler2.loggedIn);
        assertTrue(com.weldabex.module.room.RoomEventHandler2.loggedIn);

        com.weldabex.module.room.RoomJobsTest.showBars(host);   // they hide a second after the room opens
        host.click("txtEdit");
        host.type("txtEdit", "hello room");
        host.click("btnSend");
        until(host, () -> music.history.size() > 0);
        assertTrue(music.history.get(0).contains("hello room"));
    }

    /** From the start: the site followed as its detail page does, then its hall from the public accounts. */
    private TLPublicTheHallActivity openTheHall() throws Exception {
        assertTrue(host.launch() instanceof MainActivity);
        host.click("radio_find");
        Reply follow = new Reply();
        ApiRequests.getYuleFollow(context, "3", follow);
        follow.await();
        host.pick("rl_contentList", 0);
        until(host, () -> !ContactDaoHelper.getInstance().getAllFollowedSites().isEmpty());
        host.back();
        host.pick("rl_contentList", 0);
        until(host, () -> ((android.widget.ListView) host.top().findViewById(host.idOf("ptrlv_thepublic"))).getAdapter().getCount() > 0);
        host.pick("ptrlv_thepublic", 0);
        until(host, () -> host.top() instanceof TLPublicTheHallActivity);
        return (TLPublicTheHallActivity) host.top();
    }

    @Test
    public void theHallsAccountSwitchesNotificationsOpensItsChatUnbindsAndRefusesAWrongPassword() throws Exception {
        openTheHall();
        host.menu("action_more");
        assertTrue(host.top() instanceof TLPublicDetailsActivity);
        TLPublicDetailsActivity details = (TLPublicDetailsActivity) host.top();
        // notifications off: the stored account says so
        host.click("switch_public");
        assertEquals(com.weldabex.common.CommonEnums.NewsNotifyType.NEWS_NOTIF_NOT_ACC.getValue(),
                ContactDaoHelper.getInstance().getSiteByPid(3).getProfile().getWeight());
        // its chat
        host.click("rl_news_public_home");
        assertTrue(host.top() instanceof com.weldabex.module.lele.chat.TLLeleChatActivity);
        host.back();
        host.back();
        assertTrue(host.top() instanceof TLPublicTheHallActivity);

        // the site account: unbound after the confirm
        host.click("state_name");
        assertTrue(host.top() instanceof TLPublicUserInfoActivity);
        // it takes the site's currency from the account's profile (it crashed looking its site up under a null uin)
        until(host, () -> "乐豆:".equals(((android.widget.TextView) host.find("tv_user_money")).getText().toString()));
        host.click("btn_unbind");
        com.weldabex.module.lele.ImClient.clickText(host, "确定");
        until(host, () -> host.top() instanceof TLPublicListActivity);
        synchronized (servers.state) {
            assertTrue(servers.state.rooms.accounts.get("3:" + alice.uin).isEmpty());
        }

        // with no site account the public account opens the binding screen: a wrong password binds nothing, the screen stays
        assertTrue(host.top() instanceof TLPublicListActivity);   // the hall closed with the unbind
        assertEquals("Hall3", ((TextView) host.find("tv_name_public")).getText().toString());   // the site's own row, with its name
        host.pick("ptrlv_thepublic", 0);
        until(host, () -> host.top() instanceof AddBindActivity);
        AddBindActivity bind = (AddBindActivity) host.top();
        // its tip names the hall (it read the name under the other name and ended "bind it to .")
        assertEquals(bind.getString(com.weldabex.module.R.string.add_count_tips, "Hall3"), ((TextView) host.find("title_tips")).getText().toString());
        host.type("et_user_change_num", alice.uin);
        host.type("et_user_change_pwd", "wrong");
        host.click("btn_sure_bind");   // sets isBusy until the answer arrives
        until(host, () -> !bind.isBusy);
        assertTrue(!bind.isBusy);
        synchronized (servers.state) {
            assertTrue(servers.state.rooms.accounts.get("3:" + alice.uin).isEmpty());
        }
        assertTrue(host.top() instanceof AddBindActivity);
        assertEquals("密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());   // the refusal's own message
        // she makes an account of her own in the hall (New account), and adds the other from its row (添加账号)
        host.click("btn_create_new");
        until(host, () -> host.top() instanceof TLPublicListActivity);
        host.swipe("tv_name_public", "left");
        host.click("\"添加账号\"");
        // an account another user holds: the screen offers to take it over from him
        State.User bob;
        String his, mine;
        synchronized (servers.state) {
            bob = servers.state.addUser("13800000002");
            his = servers.state.rooms.account(servers.state, 3, bob.uin);
            mine = servers.state.rooms.accounts.get("3:" + alice.uin).get(0);
        }
        host.type("et_user_change_num", his);
        host.type("et_user_change_pwd", "13800000002");
        host.click("btn_sure_bind");
        String offer = String.format(host.top().getString(com.weldabex.module.R.string.add_bind_force), "Hall3", his, bob.uin);
        until(host, () -> ImClient.shown(host, offer) != null);
        assertTrue(ImClient.shown(host, offer) != null);
        assertEquals("密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());   // the refusal's data ({"lt_uin":...}) is no message: no toast
        // taken over: its new row goes by the site's name (the row was stored nameless: "null")
        ImClient.clickText(host, "确定");
        until(host, () -> host.top() instanceof TLPublicListActivity && ((android.widget.ListView) host.find("ptrlv_thepublic")).getCount() == 2);
        // she holds both (a bind adds); her other phone unbinds the one taken over, which this one is not told of:
        // once the list has synced (reopened), her phone shows her own alone
        Reply unbind = new Reply();
        GHttpRequestHelper.modifyBind(context, 2, "3", his, null, 0, "", unbind);
        unbind.await();
        host.back();
        host.pick("rl_contentList", 0);
        until(host, () -> com.weldabex.database.service.ChildAccountDaoHelper.getInstance().getChildAccountsByPid(3).size() == 1);
        host.back();
        host.pick("rl_contentList", 0);
        assertEquals(1, ((android.widget.ListView) host.find("ptrlv_thepublic")).getCount());
        assertEquals(mine + "(Hall3)", ((TextView) host.find("tv_notice_public")).getText().toString());
        assertEquals("Hall3", ((TextView) host.find("tv_name_public")).getText().toString());
        // bob takes hers over (his phone scans its PC's code): her phone is told at once and her list drops it
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            other.bindByScan(3, mine);
            String told = String.format(host.top().getString(com.weldabex.module.R.string.unbindTips), "", mine);
            until(host, () -> ImClient.shown(host, told) != null);
        }
        assertTrue(com.weldabex.database.service.ChildAccountDaoHelper.getInstance().getChildAccountsByPid(3).isEmpty());
        ImClient.clickText(host, host.top().getString(com.weldabex.module.R.string.sure));
        assertEquals("", ((TextView) host.find("tv_notice_public")).getText().toString());
    }

    /** From the start: bob lets no one add him, so alice adds him by gifts worth the charm he asks; both are friends on the server, and her phone keeps his nickname. */
    @Test
    public void giftsToAUserWhoLetsNoOneAddHimMakeThemFriends() throws Exception {
        State.User bob;
        synchronized (servers.state) {
            alice.money = 100;
            bob = servers.state.addUser("13800000002");
            bob.nick = "bob";
        }
        com.weldabex.database.service.HostUserService.getInstance().setHostUserMoney("100");
        try (ImClient other = new ImClient(servers.imPort(), bob)) {
            other.send(new JSONObject().put("cmd", TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE)
                    .put("info", "{\"auth\":2,\"sendCnt\":3}"));
            other.next(TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE);
            ImClient.start(host, null);
            host.click("radio_news");
            host.click("iv_right");
            host.type("etleTaoNum", bob.uin);
            host.click("ivIconSearch");
            until(host, () -> host.top() instanceof ContactInfoActivity);
            host.pass(1000);
            host.click("check_friend");
            assertTrue(host.top() instanceof UserRejectedAcceptedActivity);
            // the charm bob asks (mapi/gift/gid.html), once it has come
            until(host, () -> {
                com.weldabex.module.model.Contact asked = org.robolectric.util.ReflectionHelpers.getField(host.top(), "contact");
                return asked.getProfile() != null && "3".equals(asked.getProfile().getOccupation());
            });
            until(host, () -> !com.weldabex.WeldabexApp.getInstance().giftList.isEmpty());   // the catalogue the app fetched at its start, stored (the gift screen reads it once, as it opens)
            host.click("btnSendGift");
            assertTrue(host.top() instanceof GiftActivity);
            GridView gifts = (GridView) host.find("myGiftsGridView");
            until(host, () -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 3);
            host.pick("myGiftsGridView", 0);   // a flower: charm 1, price 10, so three of them
            until(host, () -> !(host.top() instanceof GiftActivity));
            assertTrue(!(host.top() instanceof GiftActivity));
            synchronized (servers.state) {
                assertEquals(70, alice.money);
                assertTrue(alice.friends.contains(bob.uin) && bob.friends.contains(alice.uin));
            }
            JSONObject got = new JSONArray(other.next(TLIMParams.CMD.MOBILE_IM_NEW_GIFT.VALUE).getString("giftinfo")).getJSONObject(0);
            assertEquals(3, got.getInt("giftNum"));
            assertEquals(TLIMParams.GiftCode.IM_GIFT_WITH_ADDFRIEND.VALUE, got.getInt("giftWithAddFriend"));
            until(host, () -> ContactService.getInstance().getContactModel(bob.uin) != null
                    && ContactService.getInstance().getContactModel(bob.uin).getRelation() == ContactFilterType.FRIEND);
            assertEquals(ContactFilterType.FRIEND, ContactService.getInstance().getContactModel(bob.uin).getRelation());
            assertTrue(ImClient.isFriendOnDevice(bob.uin));
            host.pass(1000);   // the gift messages stored with him keep his nickname
            assertEquals("bob", ContactService.getInstance().getContactModel(bob.uin).getNickname());
        }
    }

    /** A gift to make friends that the balance can't pay for is not sent: nothing comes back to wait for. */
    @Test
    public void aGiftToMakeFriendsThatTheBalanceCannotPayComesBackUnsent() throws Exception {
        assertTrue(host.launch() instanceof MainActivity);
        com.weldabex.database.greendao.Gift flower = new com.weldabex.database.greendao.Gift();
        flower.setCost(10);
        flower.setType(1);
        com.weldabex.module.gift.GiftLogic.GiftSendCallback told = new com.weldabex.module.gift.GiftLogic.GiftSendCallback() {
            @Override public void onCostCalculated(int cost) { }
            @Override public void onChecked(boolean result) { }
            @Override public void onSendResult(boolean result) { }
        };
        // three flowers cost 30, the balance is 20
        Object sent = com.weldabex.module.gift.GiftLogic.sendGift(host.top(), "100002", 1, 20,
                TLIMParams.GiftCode.IM_GIFT_WITH_ADDFRIEND, flower, 3, told);
        assertEquals(null, sent);
    }

    @Test
    public void theHallsFansAreRankedByDayAndByWeek() throws Exception {
        State.User bob, carol;
        synchronized (servers.state) {
            bob = servers.state.addUser("13800000002");
            bob.nick = "bob";
            carol = servers.state.addUser("13800000003");
            carol.nick = "carol";
            long now = System.currentTimeMillis();
            // given in hall 3's rooms: bob 50 today, carol 200 three days ago
            servers.state.rooms.spent.add(new Object[] {3, bob.uin, 50L, now});
            servers.state.rooms.spent.add(new Object[] {3, carol.uin, 200L, now - 3 * 86400000L});
        }
        openTheHall();
        host.click("room_rank");
        assertTrue(host.top() instanceof com.weldabex.module.fanslist.FansListActivity);
        android.widget.ListView day = (android.widget.ListView) host.find("fans_day_list");
        until(host, () -> day.getAdapter() != null && day.getAdapter().getCount() > 0);
        assertEquals(java.util.Arrays.asList(bob.uin), fans(day));
        host.click("fans_week_title");
        until(host, () -> ((android.support.v4.view.ViewPager) host.top().findViewById(host.idOf("fans_listpager"))).getCurrentItem() == 1);
        java.lang.reflect.Field weekList = com.weldabex.module.fanslist.FansListActivity.class.getDeclaredField("weekList");
        weekList.setAccessible(true);
        android.widget.ListView week = (android.widget.ListView) weekList.get(host.top());
        until(host, () -> week.getAdapter() != null && week.getAdapter().getCount() > 1);
        assertEquals(java.util.Arrays.asList(carol.uin, bob.uin), fans(week));
    }

    /** The favourites load more and their next page is empty: the favourite shown stays, and the recommended tab lists its rooms again. */
    @Test
    public void afterTheFavouritesLoadMoreTheRecommendedTabListsItsRooms() throws Exception {
        com.weldabex.stubserver.ApiServer.Handler all = org.robolectric.util.ReflectionHelpers
                .<java.util.Map<String, com.weldabex.stubserver.ApiServer.Handler>>getField(servers.api, "handlers")
                .get("mapi/room/favorite.html");
        // a server that pages: one favourite fills page 1, page 2 has none
        servers.api.on("mapi/room/favorite.html", req -> "1".equals(req.param("page_count")) ? all.handle(req) : new JSONArray());
        openTheHall();
        RecyclerView rooms = (RecyclerView) host.find("ptrsgv_the_hall");
        until(host, () -> roomNames(host, rooms).size() == 2);
        String account;
        synchronized (servers.state) {
            account = servers.state.rooms.accounts.get("3:" + alice.uin).get(0);   // her account in the hall
        }
        Reply collect = new Reply();
        GHttpRequestHelper.collectRoom(context, 1, "3", "3", account, "8", "0", collect);
        collect.await();
        host.click("room_kinds");
        host.click("room_kinds_two");
        until(host, () -> roomNames(host, rooms).equals(java.util.Arrays.asList("Talk")));
        host.swipe("ptrsgv_the_hall", "up");   // the end of the list: the next page
        host.pass(2000);
        assertEquals(java.util.Arrays.asList("Talk"), roomNames(host, rooms));
        host.click("room_kinds");
        host.click("room_kinds_one");
        until(host, () -> roomNames(host, rooms).size() == 2);
        assertEquals(java.util.Arrays.asList("Music", "Talk"), roomNames(host, rooms));
    }

    /** After the visited rooms' list loads more, the recommended tab lists its rooms again. */
    @Test
    public void afterTheVisitedRoomsLoadMoreTheRecommendedTabListsItsRooms() throws Exception {
        openTheHall();
        RecyclerView rooms = (RecyclerView) host.find("ptrsgv_the_hall");
        until(host, () -> roomNames(host, rooms).size() == 2);
        host.pick("ptrsgv_the_hall", 1);   // Music, visited
        until(host, () -> host.top() instanceof com.weldabex.module.room.RoomActivity);
        host.back();
        until(host, () -> host.top() instanceof TLPublicTheHallActivity);
        host.click("room_kinds");
        host.click("room_kinds_three");
        until(host, () -> roomNames(host, rooms).equals(java.util.Arrays.asList("Music")));
        host.swipe("ptrsgv_the_hall", "up");   // the end of the list: the next page
        host.pass(1000);
        host.click("room_kinds");
        host.click("room_kinds_one");
        until(host, () -> roomNames(host, rooms).size() == 2);
        assertEquals(java.util.Arrays.asList("Music", "Talk"), roomNames(host, rooms));
    }

    private static List<String> fans(android.widget.ListView list) {
        List<String> uins = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            uins.add(((com.weldabex.module.model.Contact) list.getAdapter().getItem(i)).getUin());
        }
        return uins;
    }

    /** Lets the app run until the condition holds (30 s at most). */
    private static void until(Host host, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.pass(100);
        }
    }

    /** The room names a hall list shows, in order. */
    private static List<String> roomNames(Host host, RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(host.idOf("tv_room_name"));
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Waits for one API reply, as the hall gets it in onResponse. */
    private static final class Reply implements LoginCallback {
        String result;
        ErrorInfo error;

        @Override
        public void onRequestCancelled(String api, String result) {
        }

        @Override
        public void onResponse(String api, String result, ErrorInfo error) {
            this.result = result;
            this.error = error;
        }

        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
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
