package com.weldabex.module.emoface.chargeemo;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.module.LoggedInStart;
import com.weldabex.module.R;
import com.weldabex.module.emoface.TLEmoGridView;
import com.weldabex.module.lele.ImClient;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.stubserver.State;
import com.weldabex.utils.UserEmoQueue;
import com.weldabex.widget.TLEmoTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A free pack added from the chat's emoticon panel: back in the chat, the panel has its tab at once
 * (the download's end tells it), and its faces, read from the unpacked files, are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackAddedInPanelTest extends LoggedInStart {
	@Test
	public void anAddedPacksTabAndFacesShowInTheOpenPanel() {
		UserEmoQueue.deleteCache();
		State.User bob = ImClient.aliceAndBob(servers.state, true)[1];
		ImClient.start(host, bob.uin);
		ImClient.openFriendProfile(host, bob.uin);
		host.click("send_message");
		TLLeleChatActivity chat = (TLLeleChatActivity) host.top();
		host.click("ivFace");
		host.click("emo_shop_tab");
		ImClient.await(host, () -> ChargeEmoLeftFragment.emoList != null && ChargeEmoLeftFragment.emoList.size() == 3);
		host.click("\"Pack 1\"");
		host.pass(900);   // a person's pause: a tap within 0.8 s of the last is dropped (FastClickFilter)
		host.click("btnStatu");
		ImClient.await(host, () -> UserEmoQueue.getInstance().contains(1));
		host.pass(900);
		host.back();
		host.pass(900);
		host.back();
		assertTrue(host.top() == chat);

		// the panel's tab row (EmoTabView: its page, then its tabs) has pack 1's tab
		ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.linearLayoutTool)).getChildAt(0);
		View tab = ((TLEmoTabView) panel.getChildAt(1)).findViewById(1);
		assertTrue("pack 1's tab", tab != null);
		tab.performClick();
		host.settle();
		// its first page's faces are drawn from the unpacked files
		TLEmoGridView grid = (TLEmoGridView) ((ViewGroup) panel.getChildAt(0)).getChildAt(0).findViewById(0);
		ImClient.await(host, () -> grid.getChildCount() == 3
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.ivFace)).getDrawable() != null);
	}
}
