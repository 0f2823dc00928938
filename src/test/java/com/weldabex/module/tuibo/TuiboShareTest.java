package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import android.widget.ListView;

import com.weldabex.database.service.ContactService;
import com.weldabex.module.MainActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.model.Contact;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.JsonUtil;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.activities.MyWebViewActivity;
import com.weldabex.module.model.ShareInfo;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;
import com.weldabex.module.tuibo.tbdetailInfo.TuiboDetailActivity;
import com.weldabex.stubserver.TuiboApi;
import com.weldabex.utils.ServerKeyUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** Sharing posts: from a post's detail, and into the app from another app. bob is logged in, alice posts. */
@RunWith(RobolectricTestRunner.class)
public class TuiboShareTest extends TuiboTestBase {
    /** A post's share window: QQ goes through the share stand-in and is reported; "my posts" forwards it. */
    @Test
    public void detailSharesToQqAndForwardsToMyPosts() throws Exception {
        add(alice, "worth sharing");
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.click("btn_right");
        host.pass(1500);
        RecyclerView feed = (RecyclerView) host.find("mRecycleView");
        waitFor(() -> feed.findViewHolderForAdapterPosition(2) != null);   // the post, once the feed has come
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tvInfo")).performClick();
        host.pass(1000);
        assertTrue(host.top() instanceof TuiboDetailActivity);

        host.click("btn_share");
        host.click("share_to_qq_friend");
        host.pass(1000);
        waitFor(() -> post(0).shares == 1);
        assertEquals(1, post(0).shares);

        host.pass(2100);
        host.click("btn_share");
        host.click("share_to_mytuibo");
        host.pass(1000);
        waitFor(() -> posts() > 1);
        TuiboApi.Post forward = post(1);
        assertEquals(bob.uin, forward.uin);
        assertEquals(post(0).id, forward.srcId);
    }

    /** The share window's "friend": the friend picker, alice confirmed, gets the post as a chat message over IM. */
    @Test
    public void detailForwardsToAFriend() throws Exception {
        synchronized (servers.state) {
            alice.friends.add(bob.uin);
            bob.friends.add(alice.uin);
        }
        for (Contact friend : JsonUtil.parseFriendList("{\"friendlist\":[{\"frienduin\":\"" + alice.uin + "\"}]}")) {
            ContactService.getInstance().saveContact(friend, false);
        }
        String postId = add(alice, "for a friend");
        try (ImClient other = new ImClient(servers.imPort(), alice)) {
            ImClient.start(host, null);
            host.pass(1000);
            waitFor(() -> ImClient.shows(host, "for a friend"));
            host.click("tvInfo");   // the friends tab: alice's post
            host.pass(1000);
            host.click("btn_share");
            host.click("share_to_friend");
            assertTrue(host.top() instanceof ContactActivity);
            ListView list = (ListView) host.find("lvShow");
            ImClient.await(host, () -> ImClient.friendRow(list, alice.uin) > 0);   // the contacts, once they have loaded
            int row = ImClient.friendRow(list, alice.uin);
            host.pick("lvShow", row);
            host.click("positiveButton");
            JSONObject got = other.nextMessage(host);
            assertEquals(bob.uin, got.getString("src"));
            assertEquals(TLIMParams.MsgType.MSG_COMPLEX.VALUE, got.getInt("type"));
            assertTrue(got.getString("text"), got.getString("text").contains("for a friend"));
            // the card carries the post's id, which the friend's tap opens
            assertEquals(postId, new JSONObject(got.getString("text")).getString("id"));
        }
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
        waitFor(() -> posts() > 0);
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
     * Images shared from another app: one to a contact opens the friend picker in forward mode with
     * its path and size; two to the posts are uploaded with the post.
     */
    @Test
    public void imagesSharedFromAnotherAppArePostedOrForwarded() throws Exception {
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<>();
        for (int[] size : new int[][] {{40, 30}, {30, 60}}) {
            java.io.File f = java.io.File.createTempFile("shared", ".jpg");   // another app's file
            f.deleteOnExit();
            android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(size[0], size[1], android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            uris.add(android.net.Uri.fromFile(f));
        }
        host.launch(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uris.get(1))
                .setClassName("com.weldabex.module", "com.weldabex.module.activities.ShareToContactActivity"));
        host.pass(1000);
        assertTrue(host.top() instanceof ContactActivity);
        assertEquals(uris.get(1).getPath() + "|30|60", ((ContactResult) host.top().getIntent().getSerializableExtra("forward_model")).getDetail());

        host.launch(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .setClassName("com.weldabex.module", "com.weldabex.module.activities.ShareToTuiboActivity"));
        host.pass(1000);
        // the pictures made ready for the post (a background job): its progress dialog, which would take the tap, gone
        waitFor(() -> host.windows().size() == 1);
        assertTrue(host.top() instanceof ReleaseTuiboActivity);
        host.click("tv_right");
        host.pass(3000);
        waitFor(() -> posts() > 0);
        assertEquals(2, new org.json.JSONArray(post(0).imgUrl).length());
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
        waitFor(() -> adsShown());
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
        // the page comes from the server and tells its title
        String title = url.endsWith("page1.html") ? "Ad 1" : "Ad 2";
        waitFor(() -> title.equals(((TextView) host.find("tv_title")).getText().toString()));
        assertEquals(title, ((TextView) host.find("tv_title")).getText().toString());
        // Share runs the page's share(), which hands the app what to share: the share window opens
        host.click("tv_right");
        waitFor(() -> shown("share_to_qq_friend"));
        // what the page's share() handed over (a page without one shares only its address and title)
        Object window = ReflectionHelpers.getField(((MyWebViewActivity) host.top()).getSupportFragmentManager()
                .getFragments().get(0), "shareDialog");
        assertEquals(title + " of the posts tab", ((ShareInfo) ReflectionHelpers.getField(window, "shareData")).content);
        host.click("share_to_qq_friend");
        host.pass(1000);
        waitFor(() -> servers.api.lastRequest != null && "mapi/tuibo/share.html".equals(servers.api.lastRequest.path));
        assertEquals("mapi/tuibo/share.html", servers.api.lastRequest.path);
        // the next tap shares again
        waitFor(() -> !shown("share_to_qq_friend"));
        host.click("tv_right");
        waitFor(() -> shown("share_to_qq_friend"));
        assertTrue(shown("share_to_qq_friend"));
        host.back();

        host.back();
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        host.click("iv_close");
        assertFalse(banner.isShown());
        assertEquals(0, CommonPreferences.getInstance().getInt(ServerKeyUtil.prependHostKey("setAdsSwitch"), 1));
    }

    /**
     * The ads banner turns its pages by itself; its page in the web view: a link followed, then the
     * bar's back, forward and refresh (stop while a page loads).
     */
    @Test
    public void adsBannerScrollsAndWebViewNavigates() throws Exception {
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(3000);
        waitFor(() -> adsShown());
        ViewPager banner = (ViewPager) host.find("vp_public_head");
        int first = banner.getCurrentItem();
        for (int waited = 0; banner.getCurrentItem() == first && waited < 5000; waited += 100) {
            host.pass(100);
        }
        assertTrue(banner.getCurrentItem() != first);
        banner.getChildAt(banner.getCurrentItem()).performClick();
        host.settle();
        WebView web = (WebView) host.find("mywebview");
        String page = shadowOf(web).getLastLoadedUrl();
        String link = page.replace(".html", "-more.html");
        // the page loaded, then its link followed (the host's web view keeps the history it is given)
        shadowOf(web).pushEntryToHistory(page);
        web.loadUrl(link);
        shadowOf(web).pushEntryToHistory(link);
        waitFor(() -> host.find("ivGoBack").isEnabled());
        assertTrue(host.find("ivGoBack").isEnabled());
        host.click("ivGoBack");
        assertEquals(page, web.getOriginalUrl());
        waitFor(() -> host.find("ivGoForward").isEnabled());
        assertTrue(host.find("ivGoForward").isEnabled());
        host.click("ivGoForward");
        assertEquals(link, web.getOriginalUrl());
        host.click("ivRefresh");
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** Whether a view of that id is shown now, in any of the screen's windows. */
    private boolean shown(String id) {
        try {
            return host.find(id) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The ads banner, once the switch and the ads have come from the server after the IM login. */
    private boolean adsShown() {
        View banner = host.top().findViewById(host.idOf("vp_public_head"));
        return banner != null && banner.isShown() && ((ViewPager) banner).getAdapter() != null
                && ((ViewPager) banner).getAdapter().getCount() >= 2;
    }
}
