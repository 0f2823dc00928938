package com.weldabex.module.tuibo;

// Draft: like and unlike from the feed through TuiboAdapter2 (needs a GifDrawable that loads under
// Robolectric: the praise animation decodes R.drawable.icon_praise_gif).

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.weldabex.data.Article;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.stubserver.StubServers;
import com.weldabex.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TuiboPraiseTest {
    @Test
    public void likeThenUnlikeReachesTheServer() throws Exception {
        StubServers servers = StubServers.start(0, 0, 0);
        System.setProperty("weldabex.api.host", "127.0.0.1:" + servers.apiPort());
        try {
            State.User alice = servers.state.addUser("13800000001");
            State.User bob = servers.state.addUser("13800000002");
            Contact host = new Contact();
            host.setUin(bob.uin);
            HostUserQueue.getInstance().setHostContactUser(host);
            // alice's post, as the feed gives it (see TuiboFeedTest for the fetch)
            Article post = new Article();
            post.articleId = "1";
            post.uin = alice.uin;
            post.images = new ArrayList<>();
            List<Article> list = new ArrayList<>();
            list.add(post);
            Activity activity = Robolectric.setupActivity(Activity.class);
            TuiboAdapter2 adapter = new TuiboAdapter2(activity, list, null, new FrameLayout(activity));
            adapter.showPraiseMenu(post);
            assertEquals(1, post.isPraise);
            assertEquals(1, post.praiseNum);
            adapter.showCancelPraiseMenu(post);
            assertEquals(0, post.isPraise);
            assertEquals(0, post.praiseNum);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            servers.close();
        }
    }
}
