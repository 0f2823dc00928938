/*
 * Robolectric tests that show an ActionSheet with a title, a cancel button and two other buttons
 * in a plain FragmentActivity, then click its buttons by their text and check which listener calls
 * arrive and in what order. The @Before method builds and shows the sheet before each test. Its
 * listener records each call as a string in events, and the tests compare that list as a whole.
 */
package com.weldabex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldabex.module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetTest {

    private FragmentActivity activity;
    private final ArrayList<String> events = new ArrayList<String>();
    private ActionSheet sheet;

    @Before
    public void showSheet() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.setTheme(R.style.ActionSheetStyleIOS7);
        sheet = ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setTitle("Choose a photo").setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("From album", "Take a photo")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        events.add("dismiss " + isCancel);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        events.add("pick " + index);
                    }
                }).setTag("photo").show();
        // Showing the sheet goes through the fragment manager, whose work runs later on the main
        // looper, so idling it here attaches the views before any test searches the window for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the whole window for views whose text contains the given text, ignoring case, and
     * returns the first one found or null. A null result therefore shows that the sheet's views
     * have left the window.
     */
    private View find(String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void showsItsButtonsAndHandsAPickToTheListener() {
        assertTrue(sheet.isShowing());
        assertEquals("photo", sheet.getTag());
        assertTrue(find("Choose a photo") != null && find("From album") != null && find("Cancel") != null);

        find("Take a photo").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Other buttons are counted from 0 in the order they were given to setOtherButtonTitles,
        // so "Take a photo" is pick 1. The pick is reported before the dismiss, and isCancel is
        // false.
        assertEquals("[pick 1, dismiss false]", events.toString());
        assertFalse(sheet.isShowing());
        assertEquals(null, find("Take a photo"));
    }

    @Test
    public void cancelDismissesWithoutAPick() {
        find("Cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The cancel button reports only a dismiss, with isCancel true, and never a pick.
        assertEquals("[dismiss true]", events.toString());
        assertEquals(null, find("From album"));
    }
}
