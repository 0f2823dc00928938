/*
 * Three tests drive ShowImageViewActivity through the Host driver against stub servers: the user's
 * own avatar shown, zoomed and saved to the album; a chat picture and a post picture sent on to a
 * friend; and a photo-wall picture deleted in edit mode. Each test starts its own servers, and
 * quit ends the app before it closes them. The pictures reach the viewer either as intent extras
 * built here or from the app's own screens. Waits go through await, which polls the app every 100
 * ms for up to 30 s.
 */
package com.weldabex.module.pictureaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ListView;

import com.weldabex.data.Article;
import com.weldabex.data.ImageInfo;
import com.weldabex.data.MediaInfo;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.driver.Host;
import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.contact.ContactActivity;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.natives.TLIMParams;
import com.weldabex.stubserver.State;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.module.model.Contact;
import com.weldabex.module.photoview.PhotoView;
import com.weldabex.stubserver.StubServers;
import com.weldabex.utils.text.ApiRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The picture viewer as the profile opens it on the user's avatar: shown, zoomed by a double tap and a pinch, saved to the album from its long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewerTest {
	private final Host host = new Host(System.out);
	private StubServers servers;

	@After
	public void quit() throws Exception {
		host.quit();
		servers.close();
	}

	@Test
	public void theAvatarShowsZoomsOnADoubleTapAndSavesToTheAlbum() throws Exception {
		servers = LoggedInStart.startServers();
		String uin = LoggedInStart.storeAccount(servers.state, "13900000011").uin;
		// the avatar version 3 as the profile builds its addresses (ContactInfoFragment.updateLevelInfo)
		String big = ApiRequests.avatarUrl(uin, 3);
		// The profile's two addresses for avatar version 3; both get the same image in the stub's
		// files below.
		String small = ApiRequests.rawAvatarUrl(uin, 3);
		// A 120x120 image of one colour, compressed once to PNG bytes and served under both
		// addresses.
		Bitmap avatar = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.rgb(30, 120, 200));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
		for (String url : new String[] {big, small}) {
			// The address path loses its leading slash, and anything from "@!" on is cut off
			// before it is stored, so "a/b@!x" is stored as "a/b"; both addresses can then find
			// the file.
			String path = new URL(url).getPath().substring(1);
			servers.state.putFile(path.contains("@!") ? path.substring(0, path.indexOf("@!")) : path, png.toByteArray());
		}
		// The host contact carries the big address in its location and the small one in its bio,
		// and is passed as both the images and the contactModel extra.
		Contact me = HostUserQueue.getInstance().getHostContact();
		me.setLocation(big);
		me.setBio(small);
		Intent viewer = new Intent(host.app(), ShowImageViewActivity.class);
		viewer.putExtra("index", 1);
		viewer.putExtra("images", me);
		viewer.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_HEAD_IMAGE);
		viewer.putExtra("IsEditMode", false);
		viewer.putExtra("contactModel", me);
		assertTrue(host.launch(viewer) instanceof ShowImageViewActivity);

		PhotoView photo = (PhotoView) host.find("image");
		// Gestures are only tried once the picture has a drawable, plus 300 ms more for the view
		// to settle.
		await(() -> photo.getDrawable() != null);
		host.pass(300);
		// a finger's double tap zooms in, two fingers pinched together zoom out again
		host.doubleTap("image");
		assertTrue(host.top() instanceof ShowImageViewActivity);
		// A double tap must reach a scale above 2.5. The half pinch then has to land strictly
		// between 1.01 and 2: zoomed out, but not all the way back.
		assertTrue("scale " + photo.getScale(), photo.getScale() > 2.5f);
		host.pinch("image", 0.5f);
		assertTrue("scale " + photo.getScale(), photo.getScale() > 1.01f && photo.getScale() < 2f);

		// a finger held on it opens the menu: save to the phone's album
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// A missing album directory counts as 0 files; after the save it must exist and hold
		// exactly one more.
		int before = camera.isDirectory() ? camera.list().length : 0;
		host.longPress("image", -1);
		host.settle();
		clickText("保存到手机相册");
		assertEquals(before + 1, camera.list().length);
	}

	@Test
	public void aChatPictureIsForwardedAndAPostPictureSentToAFriend() throws Exception {
		servers = LoggedInStart.startServers();
		// The boolean argument and the order [me, bob] come from ImClient's helper. Carol is made
		// a mutual friend under the state's lock, because the stub servers' threads read the same
		// state.
		State.User[] users = ImClient.aliceAndBob(servers.state, true);
		State.User me = users[0], bob = users[1];
		State.User carol;
		synchronized (servers.state) {
			carol = servers.state.addUser("13800009999");
			me.friends.add(carol.uin);
			carol.friends.add(me.uin);
		}
		// Bob sends into the chat and carol receives the forwards; try-with-resources closes both
		// connections even when an assertion fails.
		try (ImClient other = new ImClient(servers.imPort(), bob); ImClient third = new ImClient(servers.imPort(), carol)) {
			// bob's picture in the chat opens the viewer; its menu forwards it to another friend (the contacts leave bob out)
			ImClient.start(host, carol.uin);
			await(() -> ImClient.isFriendOnDevice(bob.uin));
			ImClient.openFriendProfile(host, bob.uin);
			host.click("send_message");
			TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
			// Bob's image message names photo1.jpg, so the forwarded text must still contain
			// "photo1".
			other.sendMessage(me.uin, TLIMParams.MsgType.MSG_IMAGE, "{\"info_key\":\"photo1.jpg\",\"width\":640,\"height\":480}");
			await(() -> chat.getMessages().size() == 1);
			host.click("frlImage");
			assertTrue(host.top() instanceof ShowImageViewActivity);
			host.find("image").performLongClick();
			host.settle();
			clickText("转发");
			sendTo(carol);
			JSONObject forwarded = third.nextMessage(host);
			assertEquals(me.uin, forwarded.getString("src"));
			assertEquals(TLIMParams.MsgType.MSG_IMAGE.VALUE, forwarded.getInt("type"));
			assertTrue(forwarded.getString("text"), forwarded.getString("text").contains("photo1"));

			// a post's picture, as the post's detail opens the viewer: sent to a friend the same way
			Article post = new Article();
			post.uin = bob.uin;
			post.pid = 1;
			ImageInfo image = new ImageInfo();
			image.thumbnailUrl = image.originalUrl = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.ALI_IMG_URL, "post2.jpg");
			image.mediaInfo = new MediaInfo();
			post.images = new ArrayList<>(java.util.Collections.singletonList(image));
			Intent viewer = new Intent(host.app(), ShowImageViewActivity.class);
			viewer.putExtra("index", 1);
			viewer.putExtra("images", post);
			viewer.putExtra("DisplayImageMode", PhotoLogic.ViewType.VIEW_TUBO_LIST);
			viewer.putExtra("IsEditMode", false);
			// Started from the top activity, so once the friend is chosen, sendTo finds this
			// second viewer on top again.
			host.top().startActivity(viewer);
			host.settle();
			assertTrue(host.top() instanceof ShowImageViewActivity);
			host.find("image").performLongClick();
			host.settle();
			clickText("发送给好友");
			sendTo(carol);
			JSONObject sent = third.nextMessage(host);
			assertEquals(TLIMParams.MsgType.MSG_IMAGE.VALUE, sent.getInt("type"));
			assertTrue(sent.getString("text"), sent.getString("text").contains("post2"));
		}
	}

	@Test
	public void inEditModeAPictureOfMyPhotoWallIsDeleted() throws Exception {
		servers = LoggedInStart.startServers();
		State.User me = LoggedInStart.storeAccount(servers.state, "13900000012");
		synchronized (servers.state) {
			// Two wall pictures at version 1. The grid then waits for three cells.
			servers.state.profiles.photos.put(me.uin, new ArrayList<>(java.util.Arrays.asList(
					new JSONObject().put("info_key", "wall1").put("type", "jpg"),
					new JSONObject().put("info_key", "wall2").put("type", "jpg"))));
			servers.state.profiles.photoVer.put(me.uin, 1);
		}
		assertTrue(host.launch() instanceof MainActivity);
		host.pass(1500);
		host.click("radio_me");
		await(() -> ((android.widget.GridView) host.top().findViewById(host.idOf("photo_view"))).getCount() == 3);
		// my wall's first picture in the viewer: its menu deletes it, the wall sends what is left
		host.pick("photo_view", 0);
		assertTrue(host.top() instanceof ShowImageViewActivity);
		host.find("image").performLongClick();
		host.settle();
		clickText("删除");
		host.back();
		// Version 2 means the wall was sent again after the delete; only wall2 may be left in it.
		await(() -> servers.state.profiles.photoVer.get(me.uin) == 2);
		assertEquals(1, servers.state.profiles.photos.get(me.uin).size());
		assertEquals("wall2", servers.state.profiles.photos.get(me.uin).get(0).getString("info_key"));
	}

	/** In the contacts the viewer opens: the friend, then the confirmation; the viewer shows again. */
	private void sendTo(State.User friend) {
		// The forward and send menus both open ContactActivity; it is used only after its adapter
		// has more than one row.
		assertTrue(host.top() instanceof ContactActivity);
		ListView list = (ListView) host.find("lvShow");
		await(() -> list.getAdapter().getCount() > 1);
		// Row 0 is never taken as the friend's row, so this waits until carol has a row after it.
		ImClient.await(host, () -> ImClient.friendRow(list, friend.uin) > 0);   // the contacts, once they have loaded
		int row = ImClient.friendRow(list, friend.uin);
		host.pick("lvShow", row);
		ImClient.clickText(host, host.top().getString(R.string.confirm));
		assertTrue(host.top() instanceof ShowImageViewActivity);
	}

	private void clickText(String text) {
		ImClient.clickText(host, text);
	}

	/**
	 * Takes a screen capture before failing, so a timeout shows where the app stood.
	 */
	private void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				host.screen();
				throw new AssertionError("timed out at " + host.top());
			}
			host.pass(100);
		}
	}
}
