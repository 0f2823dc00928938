package com.weldabex.module.emoface.chargeemo;

import static org.junit.Assert.assertTrue;

import com.weldabex.module.LoggedInStart;
import com.weldabex.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A finger's tap on a pack's row in the emoticon shop opens the pack (the row's Add button took the row's clicks). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmoticonRowTapTest extends LoggedInStart {
	@Test
	public void aTappedPackRowOpensThePack() {
		LoggedInStart.storeAccount(servers.state, "13900000402");
		assertTrue(host.launch() instanceof MainActivity);
		host.top().startActivity(new android.content.Intent(host.top(), TLChargeEmoActivity.class));
		for (int i = 0; i < 300 && ChargeEmoLeftFragment.emoList.size() < 3; i++) host.pass(100);
		host.pass(300);
		host.click("lvEmo", 0);
		assertTrue(String.valueOf(host.top()), host.top() instanceof TLChargeEmoInfoActivity);
	}
}
