package com.weldabex.module.lele.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTextTest {

    private static Contact contact(String uin, String nick) {
        Contact c = new Contact();
        c.setUin(uin);
        c.setPid(1);
        c.setNickName(nick);
        c.setLocalUin("20002");
        return c;
    }

    @Test
    public void blankInputIsNotSentAndTextIsShownAsAnOwnMessage() {
        ServerKeyUtil.setHostKey("20002");
        HostUserQueue.getInstance().setHostContactUser(contact("20002", "B"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLLeleChatActivity.class)
                .putExtra("ContactModel", contact("10001", "A"));
        TLLeleChatActivity chat = Robolectric.buildActivity(TLLeleChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) chat.findViewById(R.id.txtEdit);

        input.setText("   ");
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chat.getMessages().size());
        assertEquals("   ", input.getText().toString());

        input.setText("hello A");
        chat.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chat.getMessages().size());
        assertEquals("hello A", chat.getMessages().get(0).getDetail());
        assertTrue(chat.getMessages().get(0).isSuccess());
        assertEquals("", input.getText().toString());
    }
}
