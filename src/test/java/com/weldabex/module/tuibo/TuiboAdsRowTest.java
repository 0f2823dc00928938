/*
 * Checks that TuiboAdapter2, with list type 1 and ads switched on, gives each AdsHolder bound at
 * position 0 an ad of its own: after a second holder is bound while the first still holds its ad,
 * each container must have one child, not lose it to the other. The adapter runs over an empty
 * list in a bare activity at a fixed 360 by 640 dp screen.
 */
package com.weldabex.module.tuibo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The feed's ad row bound into a second holder while the first still holds the ad (a change's old and new rows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuiboAdsRowTest {

    @Test
    public void anAdRowBoundTwiceGetsAnAdOfItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TuiboAdapter2 adapter = new TuiboAdapter2(activity, new ArrayList<>(), null, new FrameLayout(activity));
        // Both flags are set before binding, so position 0 binds as the ad row.
        adapter.listType = 1;
        adapter.adsSwitch = 1;
        TuiboAdapter2.AdsHolder old = new TuiboAdapter2.AdsHolder(new RelativeLayout(activity));
        TuiboAdapter2.AdsHolder fresh = new TuiboAdapter2.AdsHolder(new RelativeLayout(activity));
        adapter.onBindViewHolder(old, 0);
        adapter.onBindViewHolder(fresh, 0);
        assertEquals(1, old.adContainer.getChildCount());
        assertEquals(1, fresh.adContainer.getChildCount());
    }
}
