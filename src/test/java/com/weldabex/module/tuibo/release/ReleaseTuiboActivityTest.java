package com.weldabex.module.tuibo.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.weldabex.common.CommonPreferences;
import com.weldabex.data.ImageInfo;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.login.AccountJobsTest;
import com.weldabex.module.tuibo.TuiboTestBase;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.stubserver.ApiServer;
import com.weldabex.stubserver.TuiboApi;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Posting: what the post screen refuses before anything goes out, and a post with a photo from the start. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTuiboActivityTest extends TuiboTestBase {
    private boolean released() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.weldabex.module.releasetuibo".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The feed's rows, or -1 while no feed is shown. */
    private int feedRows() {
        try {
            return ((RecyclerView) host.find("mRecycleView")).getAdapter().getItemCount();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    @Test
    public void emptyPostIsRefused() {
        ReleaseTuiboActivity activity = Robolectric.buildActivity(ReleaseTuiboActivity.class).setup().get();
        activity.onToolbarItemSelected(R.id.action_menu);
        assertEquals(activity.getString(R.string.do_not_release_empty_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(released());
    }

    /** The text counts up to 1000 (a non-ASCII character counts two); one more stops the send. */
    @Test
    public void textOverThousandIsStoppedAndThousandGoes() {
        ReleaseTuiboActivity activity = Robolectric.buildActivity(ReleaseTuiboActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.etInput);
        input.setText(new String(new char[1001]).replace('\0', 'a'));
        activity.onToolbarItemSelected(R.id.action_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(released());

        input.setText(new String(new char[1000]).replace('\0', 'a'));
        activity.onToolbarItemSelected(R.id.action_menu);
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

    /** Leaving the post screen with a text, kept as a draft: the write button opens the post screen with it again. */
    @Test
    public void draftIsKeptAndReopened() {
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();   // a text post
        host.settle();
        host.type("etInput", "half written");
        host.click("tv_left");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        host.find("toolbar").findViewById(host.idOf("iv_right")).performClick();
        host.settle();
        assertTrue(host.top() instanceof ReleaseTuiboActivity);
        assertEquals("half written", ((EditText) host.find("etInput")).getText().toString());
    }

    /** A post sent without a network fails in the feed: resend posts it once the network is back; delete drops another. */
    @Test
    public void failedPostIsResentOrDeleted() {
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (String text : new String[] {"to resend", "to delete"}) {
            host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();
            host.settle();
            host.type("etInput", text);
            host.click("tv_right");
            host.pass(500);
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        RecyclerView feed = (RecyclerView) host.find("mRecycleView");
        assertEquals(2 + 2, feed.getAdapter().getItemCount());
        synchronized (servers.state) {
            assertTrue(servers.state.posts.posts.isEmpty());
        }
        // the newest first: "to delete", then "to resend"
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_delete")).performClick();
        host.settle();
        host.click("positiveButton");
        host.pass(500);
        assertEquals(2 + 1, feed.getAdapter().getItemCount());
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_resend")).performClick();
        host.pass(2000);
        // on the server, and the server's answer come to the app: the row is no longer sending
        waitFor(() -> posts() > 0 && feed.findViewHolderForAdapterPosition(2) != null
                && feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_sending")).getVisibility() == View.GONE);
        synchronized (servers.state) {
            assertEquals(1, servers.state.posts.posts.size());
            assertEquals("to resend", servers.state.posts.posts.get(0).content);
        }
        assertEquals(2 + 1, feed.getAdapter().getItemCount());
        assertEquals(View.GONE, feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_sending")).getVisibility());
    }

    /**
     * The server refuses the post for an hour (a blank article id with an expire time): the post
     * shows as failed in the feed, with one dialog telling how long posting stays locked.
     */
    @Test
    public void postRefusedForAWhileShowsFailedWithOneDialog() {
        Map<String, ApiServer.Handler> handlers = ReflectionHelpers.getField(servers.api, "handlers");
        ApiServer.Handler add = handlers.get("mapi/tuibo/add.html");
        servers.api.on("mapi/tuibo/add.html", req -> new org.json.JSONObject().put("article_id", "")
                .put("expire_time", System.currentTimeMillis() / 1000 + 3600));
        try {
            assertTrue(host.launch() instanceof MainActivity);
            host.pass(1000);
            host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();
            host.settle();
            host.type("etInput", "locked out");
            host.click("tv_right");
            host.pass(2000);
            RecyclerView feed = (RecyclerView) host.find("mRecycleView");
            waitFor(() -> feed.findViewHolderForAdapterPosition(2) != null
                    && feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_resend")).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_resend")).getVisibility());
            assertEquals(View.GONE, feed.findViewHolderForAdapterPosition(2).itemView.findViewById(host.idOf("tuibo_sending")).getVisibility());
            // the unlock tips, and no second dialog screen over the feed
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(host.top() instanceof MainActivity);
        } finally {
            servers.api.on("mapi/tuibo/add.html", add);
            CommonPreferences.getInstance().putLong(ServerKeyUtil.prependHostKey("limitReleaseTime"), 0);
        }
    }

    /** The place picker lists the places around; the one picked shows on the post screen and goes with the post. */
    @Test
    public void placeFromThePickerGoesWithThePost() {
        // no fix now: the place of an earlier fix (by the stand-in's places) is the one kept
        CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "39.9087,116.3975,010");
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();
        host.settle();
        host.type("etInput", "here now");
        host.click("select_love_position");
        host.pass(1000);
        RecyclerView places = (RecyclerView) host.find("ptr_poi");
        waitFor(() -> places.getAdapter().getItemCount() > 1);   // the place of the fix, once the phone's position has come
        assertTrue(places.getAdapter().getItemCount() > 1);
        host.pick("ptr_poi", 1);
        assertTrue(host.top() instanceof ReleaseTuiboActivity);
        String place = ((android.widget.TextView) host.find("tvCity")).getText().toString();
        host.click("tv_right");
        host.pass(2000);
        waitFor(() -> posts() > 0);
        assertEquals(place, post(0).poi);
        assertFalse(place.isEmpty());
    }

    /**
     * A fresh fix at the place list's centre: the location SDK hands it in the map service's
     * coordinates, the app converts it back through the map service (the stub server) and names its
     * city, so the picker lists the places nearest the phone itself first, and the post goes with the
     * phone's own point (it was some 0.8 km south, 1.1 km west of it).
     */
    @Test
    public void pickerSearchesAroundTheFreshConvertedFix() {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(com.amap.api.services.poisearch.PoiSearch.CENTER.getLatitude());
        fix.setLongitude(com.amap.api.services.poisearch.PoiSearch.CENTER.getLongitude());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();
        host.settle();
        host.type("etInput", "right here");
        host.click("select_love_position");
        host.pass(1500);
        RecyclerView places = (RecyclerView) host.find("ptr_poi");
        // the fix converted through the map service, then the places around it
        waitFor(() -> places.getAdapter().getItemCount() >= 3);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            places.scrollToPosition(i);
            host.settle();
            names.add(((android.widget.TextView) places.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.hide_position), "北京市", "公共厕所"), names);
        host.pick("ptr_poi", 2);
        host.click("tv_right");
        waitFor(() -> !servers.state.posts.posts.isEmpty());
        // within some 30 m of the phone
        assertEquals(fix.getLatitude(), Double.parseDouble(post(0).latitude), 0.0003);
        assertEquals(fix.getLongitude(), Double.parseDouble(post(0).longitude), 0.0003);
    }

    /**
     * Posts tab, write button, a photo from the album (its cell in the grid shows it) and a text: the
     * photo is uploaded, the post added, and it shows in bob's feed and in alice's.
     */
    @Test
    public void postWithPhotoIsUploadedAndShows() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.jpg");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AccountJobsTest.Photos.path = photo.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AccountJobsTest.Photos());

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
        waitFor(() -> host.windows().size() == 1);   // the photo made ready for the post (a background job): its progress dialog gone
        assertTrue(host.top() instanceof ReleaseTuiboActivity);
        // the grid's cell shows the photo picked
        android.graphics.drawable.Drawable cell = ((android.widget.ImageView) ((android.widget.GridView) host.find("photo_list"))
                .getChildAt(0).findViewById(host.idOf("item_image"))).getDrawable();
        assertTrue(cell instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) cell).getBitmap() != null);
        host.type("etInput", "my first photo");
        host.click("tv_right");
        host.pass(3000);
        waitFor(() -> posts() > 0 && feedRows() == 1 + 2);   // uploaded and added, and back on the feed with it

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
    /**
     * A camera photo (wide) and an album photo (tall): the album one is dragged in front, both are
     * previewed, and the post reaches the server with the photos in that order.
     */
    @Test
    public void cameraPhotoReorderedAndPreviewedGoesInOrder() throws Exception {
        File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.jpg");
        File wide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        for (File f : new File[] {tall, wide}) {
            Bitmap bmp = f == tall ? Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(80, 20, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(0xFF3366CC);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        AccountJobsTest.Photos.path = tall.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AccountJobsTest.Photos());
        System.setProperty("weldabex.camera.frame", wide.getPath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            assertTrue(host.launch() instanceof MainActivity);
            host.pass(1000);
            // the write button's sheet: the camera
            host.find("toolbar").findViewById(host.idOf("iv_right")).performClick();
            host.settle();
            ArrayList<View> found = new ArrayList<View>();
            host.top().getWindow().getDecorView().findViewsWithText(found, "拍照", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            host.pass(1000);
            waitFor(() -> host.windows().size() == 1);   // the photo made ready for the post (a background job): its progress dialog gone
            ReleaseTuiboActivity release = (ReleaseTuiboActivity) host.top();
            // the add cell, then the album
            host.pick("photo_list", 1);
            found.clear();
            host.top().getWindow().getDecorView().findViewsWithText(found, release.getString(R.string.lexin_get_pictures), View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            host.settle();
            host.pick("gallery_grid", 0);
            host.click("gallery_done");
            host.pass(1000);
            waitFor(() -> host.windows().size() == 1);
            assertTrue(host.top() == release);
            assertEquals(2, release.photos.size());

            // drag the album photo in front of the camera one
            android.widget.GridView grid = (android.widget.GridView) host.find("photo_list");
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
            grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
            View from = grid.getChildAt(1), to = grid.getChildAt(0);
            long t = android.os.SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
            host.pass(1200);
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1300, android.view.MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1400, android.view.MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
            host.settle();

            // the preview shows the chosen photos from the one tapped
            host.pick("photo_list", 0);
            assertTrue(host.top() instanceof com.weldabex.module.pictureaction.ShowImageViewActivity);
            assertEquals(2, ((List<?>) host.top().getIntent().getSerializableExtra("images")).size());
            host.back();
            assertTrue(host.top() == release);
            assertEquals(2, release.photos.size());

            host.type("etInput", "camera first");
            host.click("tv_right");
            host.pass(3000);
            waitFor(() -> posts() > 0 && feedRows() == 1 + 2);   // uploaded and added, and back on the feed with it
        } finally {
            System.clearProperty("weldabex.camera.frame");
        }
        JSONArray images = new JSONArray(post(0).imgUrl);
        assertEquals(2, images.length());
        org.json.JSONObject first = images.getJSONObject(0).getJSONObject("sourceinfo");
        org.json.JSONObject second = images.getJSONObject(1).getJSONObject("sourceinfo");
        assertTrue(images.toString(), first.getInt("width") < first.getInt("height"));
        assertTrue(images.toString(), second.getInt("width") > second.getInt("height"));
        assertEquals(1 + 2, ((RecyclerView) host.find("mRecycleView")).getAdapter().getItemCount());
    }
}
