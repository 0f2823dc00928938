package com.weldabex.module.tuibo.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sending from the post screen: what it refuses before anything goes out. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTuiboActivityTest {
    private ReleaseTuiboActivity activity;

    @Before
    public void open() {
        Contact host = new Contact();
        host.setUin("100001");
        host.setNickName("bob");
        HostUserQueue.getInstance().setHostContactUser(host);
        activity = Robolectric.buildActivity(ReleaseTuiboActivity.class).setup().get();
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
        activity.isPlayable(R.id.action_menu);
        assertEquals(activity.getString(R.string.do_not_release_empty_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(released());
    }

    /** The text counts up to 1000 (a non-ASCII character counts two); one more stops the send. */
    @Test
    public void textOverThousandIsStoppedAndThousandGoes() {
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
}
