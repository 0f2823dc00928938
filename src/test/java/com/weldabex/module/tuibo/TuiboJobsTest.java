package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.MainActivity;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.stubserver.TuiboApi;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

/**
 * The posts jobs from the start: bob is logged in on the app, alice is the other user and posts
 * through the stub API.
 */
@RunWith(RobolectricTestRunner.class)
public class TuiboJobsTest extends TuiboTestBase {

    /** Launcher to the posts tab, then its hot tab (others' posts). */
    private RecyclerView openHotTab() {
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.click("btn_right");
        host.pass(1500);
        RecyclerView feed = (RecyclerView) host.find("mRecycleView");
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 2);   // the first page's posts
        return feed;
    }

    private int comments() {
        synchronized (servers.state) {
            return servers.state.posts.comments.size();
        }
    }

    /** The feed's row of a post: the hot tab's rows start after the ad and the notices rows. */
    private View row(RecyclerView feed, int index) {
        feed.scrollToPosition(index + 2);
        host.settle();
        return feed.findViewHolderForAdapterPosition(index + 2).itemView;
    }

    /** Hot tab pages 24 at a time and loads more at the end (where none is left, no spinner stays); like, unlike and forward reach the server. */
    @Test
    public void feedPagesLikesAndForwards() throws Exception {
        for (int i = 1; i <= 30; i++) {
            add(alice, "post " + i);
        }
        RecyclerView feed = openHotTab();
        assertEquals(24 + 2, feed.getAdapter().getItemCount());
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        host.pass(2000);
        waitFor(() -> feed.getAdapter().getItemCount() == 30 + 2);
        assertEquals(30 + 2, feed.getAdapter().getItemCount());
        // no page is left: at the end again, no spinner stays over the list
        feed.scrollToPosition(0);
        host.settle();
        feed.smoothScrollToPosition(feed.getAdapter().getItemCount() - 1);
        waitFor(() -> feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !feed.canScrollVertically(1));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) host.find("swip_to_refresh")).isRefreshing());

        row(feed, 0).findViewById(host.idOf("imageView1")).performClick();
        host.pass(800);
        waitFor(() -> post(29).praisers.contains(bob.uin));
        assertTrue(post(29).praisers.contains(bob.uin));
        row(feed, 0).findViewById(host.idOf("imageView1")).performClick();
        host.pass(800);
        waitFor(() -> post(29).praisers.isEmpty());
        assertTrue(post(29).praisers.isEmpty());

        // long press: the radial menu, its forward item
        row(feed, 1).findViewById(host.idOf("tvInfo")).performLongClick();
        host.settle();
        host.click("contextmenu_forward");
        host.pass(800);
        waitFor(() -> posts() > 30);
        TuiboApi.Post forward = post(30);
        assertEquals(bob.uin, forward.uin);
        assertEquals(post(28).id, forward.srcId);
    }

    /** The long-press radial menu's like reaches the server; its comment opens the detail with the comment box, and the comment goes. */
    @Test
    public void radialMenuLikesAndComments() throws Exception {
        add(alice, "press me");
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performLongClick();
        host.settle();
        host.click("contextmenu_praise");
        host.pass(800);
        waitFor(() -> post(0).praisers.contains(bob.uin));
        assertTrue(post(0).praisers.contains(bob.uin));

        row(feed, 0).findViewById(host.idOf("tvInfo")).performLongClick();
        host.settle();
        host.click("contextmenu_comment");
        host.pass(1000);
        assertTrue(host.top() instanceof TuiboDetailActivity);
        host.type("txtEdit", "from the menu");
        host.click("btnSendi");
        host.pass(1000);
        waitFor(() -> comments() > 0);
        synchronized (servers.state) {
            assertEquals("from the menu", servers.state.posts.comments.get(0).text);
        }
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
        android.widget.ListView list = (android.widget.ListView) host.find("lvListView");
        // stored on the server, and its answer come to the app: the row has the comment's id (without it, a delete only drops the row)
        waitFor(() -> comments() > 0 && list.getAdapter().getCount() > 1
                && !((com.weldabex.data.Comment) list.getAdapter().getItem(1)).objectId.isEmpty());
        synchronized (servers.state) {
            assertEquals(1, servers.state.posts.comments.size());
            assertEquals("nice one", servers.state.posts.comments.get(0).text);
        }
        host.click("rl_box");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        host.pass(1000);
        waitFor(() -> comments() == 0);
        synchronized (servers.state) {
            assertEquals(0, servers.state.posts.comments.size());
        }
        // follow the author
        host.click("tuibo_attation");
        host.pass(1000);
        waitFor(() -> {
            synchronized (servers.state) {
                return servers.state.profiles.follows.get(bob.uin) != null && servers.state.profiles.follows.get(bob.uin).contains(alice.uin);
            }
        });
        synchronized (servers.state) {
            assertTrue(servers.state.profiles.follows.get(bob.uin).contains(alice.uin));
        }
    }

    /** A post whose only comment was removed since its detail was last open: opened again, the detail shows no comment. */
    @Test
    public void detailDropsCommentsRemovedMeanwhile() throws Exception {
        String id = add(alice, "short lived");
        String c = call("mapi/tuibo/commentTuibo.html", "uin=" + alice.uin + "&msg_id=" + id + "&msg=gone")
                .getJSONObject("retData").getString("object_id");
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        waitFor(() -> ((android.widget.ListView) host.find("lvListView")).getAdapter().getCount() > 1);   // the comment, kept on the phone too
        host.back();
        call("mapi/tuibo/removeComment.html", "uin=" + alice.uin + "&object_id=" + c);
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        android.widget.TextView count = (android.widget.TextView) host.find("tv_total_commit");
        waitFor(() -> "0".equals(count.getText().toString()));   // the comments' first page, empty
        host.pass(500);
        assertEquals("0", count.getText().toString());
        assertEquals(1, ((android.widget.ListView) host.find("lvListView")).getAdapter().getCount());   // the post's own row only
    }

    /**
     * A post's detail with 25 comments: 20 show, the list's end loads the rest; a tap on alice's
     * comment replies to her; a long press copies it.
     */
    @Test
    public void detailCommentsPageReplyAndCopy() throws Exception {
        String id = add(alice, "many comments");
        for (int i = 1; i <= 25; i++) {
            call("mapi/tuibo/commentTuibo.html", "uin=" + alice.uin + "&msg_id=" + id + "&msg=c" + i);
        }
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        android.widget.ListView list = (android.widget.ListView) host.find("lvListView");
        waitFor(() -> list.getAdapter().getCount() > 1);   // the comments' first page
        int shown = list.getAdapter().getCount();
        list.setSelection(shown - 1);
        host.pass(1500);
        waitFor(() -> list.getAdapter().getCount() > shown);
        // the post's own row heads the list
        assertEquals(java.util.Arrays.asList(1 + 20, 1 + 25), java.util.Arrays.asList(shown, list.getAdapter().getCount()));
        list.setSelection(0);
        host.settle();
        View newest = list.getChildAt(1);   // "c25"
        newest.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.ClipboardManager clip = (android.content.ClipboardManager) host.top().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("c25", clip.getPrimaryClip().getItemAt(0).getText().toString());

        newest.findViewById(host.idOf("rl_box")).performClick();
        host.settle();
        host.type("txtEdit", "agreed");
        host.click("btnSendi");
        host.pass(1000);
        waitFor(() -> comments() > 25);
        synchronized (servers.state) {
            TuiboApi.Comment reply = servers.state.posts.comments.get(25);
            assertEquals("agreed", reply.text);
            assertEquals(alice.uin, reply.uinDst);
        }
    }

    /** A post's detail shows its likers' heads: bob's like adds his; a head opens that liker's profile. */
    @Test
    public void detailLikeShowsLikersHeads() throws Exception {
        String id = add(alice, "like me");
        call("mapi/tuibo/vote.html", "uin=" + alice.uin + "&article_id=" + id);
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        waitFor(() -> {   // the detail's likers, once they have come
            View list = host.top().findViewById(host.idOf("head_list"));
            return list != null && list.isShown() && ((android.widget.GridView) list).getCount() > 0;
        });
        android.widget.GridView heads = (android.widget.GridView) host.find("head_list");
        assertEquals(1, heads.getAdapter().getCount());
        host.click("btn_zan");
        host.pass(1000);
        waitFor(() -> post(0).praisers.contains(bob.uin) && heads.getAdapter().getCount() == 2);
        assertTrue(post(0).praisers.contains(bob.uin));
        assertEquals(2, heads.getAdapter().getCount());
        host.pick("head_list", 1);
        assertTrue(host.top() instanceof com.weldabex.module.mysetting.ContactInfoActivity);
        assertEquals(alice.uin, ((com.weldabex.module.model.Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
    }

    /** Me tab, my posts: the list of my posts, and the messages tab with alice's comment on one; clear all. */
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
        waitFor(() -> mine.getAdapter().getItemCount() > 0);   // my posts, once they have come
        assertEquals("my own post", ((android.widget.TextView) mine.findViewHolderForAdapterPosition(mine.getAdapter().getItemCount() - 1)
                .itemView.findViewById(host.idOf("tvInfo"))).getText().toString());
        host.click("btn_right");
        host.pass(1500);
        // the messages page (the pager's smooth scroll to it is not drawn under the host)
        android.widget.ListView messages = (android.widget.ListView) host.top().findViewById(host.idOf("person_dynamic"));
        waitFor(() -> ((android.widget.ListView) host.top().findViewById(host.idOf("person_dynamic"))).getAdapter().getCount() > 0);   // the messages, once they have come
        assertEquals(1, messages.getAdapter().getCount());
        // clear all, confirmed: the messages are gone, and stay gone when the page opens again
        host.click("dynamic_clear");
        host.click("positiveButton");
        host.settle();
        assertEquals(0, messages.getAdapter().getCount());
        host.back();
        host.click("person_push");
        host.pass(1500);
        host.click("btn_right");
        host.pass(1500);
        messages = (android.widget.ListView) host.top().findViewById(host.idOf("person_dynamic"));
        // once the page's load has ended (its spinner stops), not while the server's answer may still come
        android.support.v4.widget.SwipeRefreshLayout loading = (android.support.v4.widget.SwipeRefreshLayout) host.top().findViewById(host.idOf("refreashView"));
        waitFor(() -> !loading.isRefreshing());
        assertEquals(0, messages.getAdapter().getCount());
    }

    /** My posts' messages page: a reply's highlighted nickname opens that user's profile. */
    @Test
    public void aReplysNicknameOnTheMessagesPageOpensTheProfile() throws Exception {
        String id = add(bob, "my own post");
        call("mapi/tuibo/commentTuibo.html", "uin=" + alice.uin + "&msg_id=" + id + "&msg=hi&uin_dst=" + bob.uin + "&nick_dst=bob");
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.click("radio_me");
        host.click("person_push");
        host.pass(1500);
        host.click("btn_right");
        host.pass(1500);
        waitFor(() -> ((android.widget.ListView) host.top().findViewById(host.idOf("person_dynamic"))).getAdapter().getCount() > 0);
        android.widget.ListView messages = (android.widget.ListView) host.top().findViewById(host.idOf("person_dynamic"));
        android.widget.TextView content = (android.widget.TextView) messages.getChildAt(0).findViewById(host.idOf("content"));
        android.text.Spanned text = (android.text.Spanned) content.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(content);
        host.settle();
        assertTrue(host.top() instanceof com.weldabex.module.mysetting.ContactInfoActivity);
        assertEquals(bob.uin, ((com.weldabex.module.model.Contact) host.top().getIntent().getSerializableExtra("contactModel")).getUin());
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
        waitFor(() -> posts() == 0);
        synchronized (servers.state) {
            assertTrue(servers.state.posts.posts.isEmpty());
        }
    }

    /** A failed post's delete, confirmed, in a list with the ad row first (list type 1): its row goes, the ad row stays. */
    @Test
    public void deletingAFailedPostUnderTheAdRowKeepsTheAdRow() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.List<com.weldabex.data.Article> list = new java.util.ArrayList<>();
        for (String text : new String[] {"not sent", "sent"}) {
            com.weldabex.data.Article article = new com.weldabex.data.Article();
            article.articleId = text;
            article.uin = bob.uin;
            article.content = text;
            article.images = new java.util.ArrayList<>();
            list.add(article);
        }
        list.get(0).level = 2;
        TuiboAdapter2 adapter = new TuiboAdapter2(activity, list, null, new android.widget.FrameLayout(activity));
        adapter.listType = 1;
        RecyclerView feed = new RecyclerView(activity);
        feed.setLayoutManager(new android.support.v7.widget.StaggeredGridLayoutManager(2, android.support.v7.widget.StaggeredGridLayoutManager.VERTICAL));
        feed.setAdapter(adapter);
        activity.setContentView(feed);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(host.idOf("tuibo_delete")).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(host.idOf("positiveButton")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(feed.findViewHolderForAdapterPosition(0) instanceof TuiboAdapter2.AdsHolder);
        assertEquals("sent", ((android.widget.TextView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(host.idOf("tvInfo"))).getText().toString());
    }

    /** A post of a year ago today: its detail shows the date with the year, not Today and the clock time. */
    @Test
    public void detailOfAYearOldPostShowsItsYear() throws Exception {
        add(alice, "a year ago");
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.add(java.util.Calendar.YEAR, -1);
        synchronized (servers.state) {
            post(0).time = then.getTimeInMillis() / 1000;
        }
        RecyclerView feed = openHotTab();
        row(feed, 0).findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then.getTime()),
                ((android.widget.TextView) host.find("tv_release_time")).getText().toString());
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
        waitFor(() -> {
            synchronized (servers.state) {
                return !servers.state.posts.reports.isEmpty();
            }
        });
        synchronized (servers.state) {
            assertEquals(1, servers.state.posts.reports.size());
            assertTrue(servers.state.posts.reports.iterator().next().startsWith(bob.uin + "/" + post(0).id + "/"));
        }
        // once a day: the server refuses a second report, after which the app sends none that day
        host.click("btn_more");
        host.settle();
        host.top().getWindow().getDecorView().findViewById(101).performClick();
        host.pass(1000);
        waitFor(() -> CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("reportTuiBoCode"), "").startsWith("24,"));
        assertTrue(CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("reportTuiBoCode"), "").startsWith("24,"));
        servers.api.lastRequest = null;
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        host.click("btn_more");
        host.settle();
        host.top().getWindow().getDecorView().findViewById(101).performClick();
        host.pass(1000);
        assertTrue(org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);   // reported, as the app tells
        assertTrue(servers.api.lastRequest == null || !"mapi/report/tuiBo.html".equals(servers.api.lastRequest.path));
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
        waitFor(() -> hers.getAdapter().getItemCount() > 0);   // her posts, once they have come
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < hers.getAdapter().getItemCount(); i++) {
            hers.scrollToPosition(i);
            host.settle();
            View info = hers.findViewHolderForAdapterPosition(i).itemView.findViewById(host.idOf("tvInfo"));
            if (info != null) texts.add(((android.widget.TextView) info).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("alice two", "alice one"), texts);
    }
}
