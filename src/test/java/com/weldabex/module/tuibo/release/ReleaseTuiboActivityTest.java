package com.weldabex.module.tuibo.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.weldabex.common.CommonPreferences;
import com.weldabex.data.ImageInfo;
import com.weldabex.database.service.HostUserService;
import com.weldabex.driver.Host;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.module.LoggedInStart;
import com.weldabex.stubserver.StubServers;
import com.weldabex.stubserver.TuiboApi;
import com.weldabex.utils.ServerKeyUtil;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Posting: what the post screen refuses before anything goes out, and a post with a photo from the start. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTuiboActivityTest {
    private static StubServers servers;
    private static int users;
    private State.User alice, bob;
    private final Host host = new Host(System.out);

    /** bob as a login stores him (the IM login reply), after a first run. */
    @BeforeClass
    public static void startServers() throws Exception {
        servers = LoggedInStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.close();
    }

    /** New users each time (the app's database outlives a test); the posts start empty. */
    @Before
    public void logIn() throws Exception {
        synchronized (servers.state) {
            servers.state.posts.posts.clear();
            servers.state.posts.comments.clear();
            servers.state.posts.notices.clear();
            alice = servers.state.addUser("1380000" + (users++) + "1");
            bob = servers.state.addUser("1380000" + (users++) + "2");
            bob.nick = "bob";
        }
        ServerKeyUtil.setHostKey(ServerKeyUtil.hashWithTimestamp(bob.uin, 1L));
        LoginPasswordStore.setLoginNumber(bob.uin);
        Contact me = new Contact();
        me.setUin(bob.uin);
        me.setNickName("bob");
        HostUserService.getInstance().saveHostLoginUserInfo(me);
        LoginPasswordStore.savePassword(TLIMParams.PassWdType.IM_UIN_PASSWD.VALUE, bob.password);
        CommonPreferences.getInstance().putBoolean2("isAutoLogin", true);
        CommonPreferences.getInstance().putBoolean2("IsTheFirstRunApp", false);
    }

    private boolean released() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.weldabex.module.releasetuibo".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emptyPostIsRefused() {
        ReleaseTuiboActivity activity = Robolectric.buildActivity(ReleaseTuiboActivity.class).setup().get();
        activity.isPlayable(R.id.action_menu);
        assertEquals(activity.getString(R.string.do_not_release_empty_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(released());
    }

    /** The text counts up to 1000 (a non-ASCII character counts two); one more stops the send. */
    @Test
    public void textOverThousandIsStoppedAndThousandGoes() {
        ReleaseTuiboActivity activity = Robolectric.buildActivity(ReleaseTuiboActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.etInput);
        input.setText(new String(new char[1001]).replace('\0', 'a'));
        activity.isPlayable(R.id.action_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(released());

        input.setText(new String(new char[1000]).replace('\0', 'a'));
        activity.isPlayable(R.id.action_menu);
        assertTrue(released());
    }

    /** A post takes up to 8 photos: the grid offers the add cell until the eighth is in. */
    @Test
    public void addCellShowsUntilEightPhotos() {
        List<ImageInfo> photos = new ArrayList<ImageInfo>();
        PhotoGridAdapter adapter = new PhotoGridAdapter(RuntimeEnvironment.getApplication(), 100, photos);
        assertEquals(1, adapter.getCount());
        for (int i = 0; i < 7; i++) {
            photos.add(new ImageInfo());
        }
        assertEquals(8, adapter.getCount());
        photos.add(new ImageInfo());
        assertEquals(8, adapter.getCount());
    }

    static String albumPhoto;

    /** The device's pictures as the album picker queries them: one photo. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] {1L, albumPhoto, 40, 30});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Posts tab, write button, a photo from the album and a text: the photo is uploaded, the post
     * added, and it shows in bob's feed and in alice's.
     */
    @Test
    public void postWithPhotoIsUploadedAndShows() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.jpg");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        albumPhoto = photo.getPath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);

        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        // the write button in the title bar
        host.find("toolbar").findViewById(host.idOf("iv_right")).performClick();
        host.settle();
        ArrayList<View> found = new ArrayList<View>();
        host.top().getWindow().getDecorView().findViewsWithText(found, "从手机中选择", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        host.settle();
        host.pick("gallery_grid", 0);
        host.click("gallery_done");
        host.pass(500);
        assertTrue(host.top() instanceof ReleaseTuiboActivity);
        host.type("etInput", "my first photo");
        host.click("tv_right");
        host.pass(3000);

        TuiboApi.Post post;
        synchronized (servers.state) {
            assertEquals(1, servers.state.posts.posts.size());
            post = servers.state.posts.posts.get(0);
        }
        assertEquals(bob.uin, post.uin);
        assertEquals("my first photo", post.content);
        assertTrue(post.imgUrl, new JSONArray(post.imgUrl).getJSONObject(0).getString("info_key")
                .startsWith("upload/tuibo/" + bob.uin + "/"));
        assertTrue(host.top() instanceof MainActivity);
        RecyclerView feed = (RecyclerView) host.find("mRecycleView");
        assertEquals(1 + 2, feed.getAdapter().getItemCount());
    }
}
