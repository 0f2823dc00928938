package com.weldabex.widget.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipingARowOpensItsMenuAndAButtonReportsTheRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final ArrayList<String> picks = new ArrayList<String>();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(menu -> {
            SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
            item.setWidth(90);
            item.setTitle("Add account");
            item.setTitleSize(14);
            item.setTitleColor(Color.WHITE);
            menu.addMenuItem(item);
        });
        list.setOnMenuItemClickListener((position, menu, index) -> {
            picks.add(position + ":" + index);
            return false;
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"first", "second", "third"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 260, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, y, 0));
        assertEquals(90, row.getScrollX());

        ArrayList<View> buttons = new ArrayList<View>();
        row.findViewsWithText(buttons, "Add account", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();

        assertEquals("[1:0]", picks.toString());
        assertEquals(0, row.getScrollX());
    }
}
