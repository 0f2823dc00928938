/*
 * Tests of SwipeMenuListView. One test drives a bare list in a plain Activity with synthetic touch
 * events and checks how far a swiped row opens and what a menu click reports. Two tests start the
 * whole app against stub servers through Host and reach, as a user would, a swipeable
 * public-accounts list and a pull-to-refresh posts feed. The end-to-end tests seed the server
 * state first, launch, then step the app with until or host.pass. Each of them quits the host and
 * closes the servers in finally, even when an assertion fails.
 */
package com.weldabex.widget.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.activities.AddBindActivity;
import com.weldabex.module.activities.TLPublicListActivity;
import com.weldabex.module.model.Contact;
import com.weldabex.stubserver.State;
import com.weldabex.stubserver.StubServers;
import com.weldabex.stubserver.TuiboApi;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipingARowOpensItsMenuAndAButtonReportsTheRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final ArrayList<String> picks = new ArrayList<String>();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        // Each menu gets a single item 90 pixels wide, and that width is what the scroll assertion
        // below expects.
        list.setMenuCreator(menu -> {
            SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
            item.setWidth(90);
            item.setTitle("Add account");
            item.setTitleSize(14);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
        });
        // Returns false; after the click, the test expects the row to be closed again (scroll 0).
        list.setOnMenuItemClickListener((position, menu, index) -> {
            picks.add(position + ":" + index);
            return false;
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"first", "second", "third"}));
        activity.setContentView(list);
        // Idling lays out the rows, so getChildAt(1) is the second adapter item.
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(1);
        // Every event uses the vertical centre of the second row, so the whole gesture stays on
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger moves from x 300 through 260 to 150, 150 pixels left in all. The row still
        // ends at a scroll of 90, the menu's width, so the open position is capped at the menu
        // width rather than following the finger.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, y, 0));
        assertEquals(90, row.getScrollX());

        ArrayList<View> buttons = new ArrayList<View>();
        row.findViewsWithText(buttons, "Add account", View.FIND_VIEWS_WITH_TEXT);
        // performClick fires the button's click directly, without touch events.
        buttons.get(0).performClick();

        // "1:0" is row position 1 (the second row) and menu item index 0.
        assertEquals("[1:0]", picks.toString());
        assertEquals(0, row.getScrollX());
    }

    /** Drags a row of a list from right to left, as a finger does. */
    private static void swipeLeft(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, y, 0));
        // This drag covers 280 pixels, more than the first test's 150, yet the caller only asserts
        // a scroll above 0, because the app's menu width is not fixed here.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, y, 0));
    }

    private static void until(Host host, BooleanSupplier done) {
        // The limit is 30 seconds of wall-clock time, not host time. Each failing check steps the
        // host by host.pass(100), and a timeout reports the top activity.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out at " + host.top(), System.currentTimeMillis() < end);
            host.pass(100);
        }
    }

    /** From the start: the public accounts screen (discover tab), a followed site's row swiped open, its add-account item. */
    @Test
    @Config(application = WeldabexApp.class)
    public void aPublicAccountRowSwipesOpenToAddAnAccount() throws Exception {
        StubServers servers = LoggedInStart.startServers();
        Host host = new Host(System.out);
        try {
            LoggedInStart.storeAccount(servers.state, "13900000041");
            // Writes to servers.state are made while holding its monitor, as post() also does.
            synchronized (servers.state) {
                servers.state.rooms.addSite(3, "Hall3");
            }
            assertTrue(host.launch() instanceof MainActivity);
            // following the site as its detail page does (answered before the list syncs); the public list stores the follows it syncs
            final boolean[] followed = {false};
            // "3" is the id of the site added above.
            ApiRequests.getYuleFollow(RuntimeEnvironment.getApplication(), "3", new LoginCallback() {
                @Override
                public void onRequestCancelled(String api, String result) {
                }

                @Override
                public void onResponse(String api, String result, ErrorInfo error) {
                    followed[0] = true;
                }
            });
            until(host, () -> followed[0]);
            // The first visit to the discover tab's first entry only lets the list sync and store
            // the follow. After the back press, the second visit happens once ContactDaoHelper
            // holds a followed site, and it is that visit's screen that is checked as
            // TLPublicListActivity.
            host.click("radio_find");
            host.pick("rl_contentList", 0);
            until(host, () -> !ContactDaoHelper.getInstance().getAllFollowedSites().isEmpty());
            host.back();
            host.pick("rl_contentList", 0);
            assertTrue(host.top() instanceof TLPublicListActivity);
            SwipeMenuListView list = (SwipeMenuListView) host.find("ptrlv_thepublic");
            // The rows arrive asynchronously, so the test waits until at least one is laid out
            // before swiping.
            until(host, () -> list.getChildCount() > 0);

            View row = list.getChildAt(0);
            swipeLeft(list, row);
            assertTrue(row.getScrollX() > 0);
            ArrayList<View> items = new ArrayList<View>();
            // This is the menu item's label as the app sets it.
            row.findViewsWithText(items, "添加账号", View.FIND_VIEWS_WITH_TEXT);
            items.get(0).performClick();
            host.settle();
            assertTrue(host.top() instanceof AddBindActivity);
            Contact site = (Contact) host.top().getIntent().getSerializableExtra("mPublicContact");
            // The add-account screen receives the swiped row's site as the "mPublicContact" extra,
            // and its pid 3 matches the site added before launch.
            assertEquals(3, site.getPid());
        } finally {
            host.quit();
            servers.close();
        }
    }

    /**
     * Appends a post by the given author to the stub server's state, using the state's next id,
     * with the time in whole seconds since the epoch.
     */
    private static void post(StubServers servers, State.User author, String text) {
        synchronized (servers.state) {
            TuiboApi.Post post = new TuiboApi.Post();
            post.id = String.valueOf(servers.state.posts.nextId++);
            post.uin = author.uin;
            post.nick = author.nick;
            post.content = text;
            post.time = System.currentTimeMillis() / 1000;
            servers.state.posts.posts.add(post);
        }
    }

    /** From the start: the posts tab's hot feed, pulled down at its top, fetches the posts that came since. */
    @Test
    @Config(application = WeldabexApp.class)
    public void pullingThePostsFeedDownFetchesTheNewPosts() throws Exception {
        StubServers servers = LoggedInStart.startServers();
        Host host = new Host(System.out);
        try {
            LoggedInStart.storeAccount(servers.state, "13900000042");
            State.User alice = servers.state.addUser("13900000043");
            post(servers, alice, "first");
            assertTrue(host.launch() instanceof MainActivity);
            host.pass(1000);
            host.click("btn_right");
            RecyclerView feed = (RecyclerView) host.find("mRecycleView");
            // The expected count is written as posts plus 2: one post here, and two after the
            // pull.
            until(host, () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1 + 2);
            post(servers, alice, "second");
            host.pass(300);
            // The second post is not fetched on its own, so the count stays at 3 until the feed is
            // pulled.
            assertEquals(1 + 2, feed.getAdapter().getItemCount());

            // a finger drags the feed down from its top
            View refresh = host.find("swip_to_refresh");
            long t = SystemClock.uptimeMillis();
            // The touch goes down at y 50, then makes ten moves of 60 pixels each, 20 ms apart,
            // and lifts at y 650, 300 ms after the down.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int i = 1; i <= 10; i++) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 50 + 60 * i, 0));
            }
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 650, 0));
            assertTrue(((SwipeRefreshLayout) refresh).isRefreshing());
            // its spinner slides in, and the end of that animation (a device's frames end it; Robolectric
            // draws none) hands the pull to the listener the screen set
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            // After the refresh, the feed should hold both posts, plus the same 2 extra items.
            until(host, () -> feed.getAdapter().getItemCount() == 2 + 2);
        } finally {
            host.quit();
            servers.close();
        }
    }
}
