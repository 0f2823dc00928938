package com.weldabex.module.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;
import com.weldabex.module.tuibo.TuiboTestBase;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The place picker of the post screen, reached from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacePickerTest extends TuiboTestBase {

    /** Tapping the search field hides the picker's title bar; cancel shows it and the default list again. */
    @Test
    public void searchFieldAndCancelSwitchTheTitleBar() {
        CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "39.9087,116.3975,010");
        assertTrue(host.launch() instanceof MainActivity);
        host.pass(1000);
        host.find("toolbar").findViewById(host.idOf("iv_right")).performLongClick();
        host.settle();
        host.click("select_love_position");
        host.pass(1000);
        assertTrue(host.top() instanceof TBLocationActivity);
        // the places around searched: the progress dialog, which would take the taps, gone
        waitFor(() -> host.windows().size() == 1);
        View titleBar = host.top().findViewById(R.id.toolbar);

        host.click("tvSearch");
        assertEquals(View.GONE, titleBar.getVisibility());
        host.click("tv_cancel_the_hall");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        RecyclerView places = (RecyclerView) host.find("ptr_poi");
        assertEquals(host.app().getString(R.string.hide_position),
                ((TextView) places.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
