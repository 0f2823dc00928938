package com.weldabex.module.contact;

import static org.junit.Assert.assertEquals;

import com.weldabex.module.adapter.ContactAdapter;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactPinyinIndexTest {

    private static FriendInfo friend(String uin, String nick) {
        FriendInfo f = new FriendInfo();
        f.setUin(uin);
        f.setNickName(nick);
        UserHelper.fillPinyin(f);
        return f;
    }

    @Test
    public void friendsAreSortedByPinyinWithOtherNamesLastAndIndexedByLetter() {
        List<FriendInfo> friends = new ArrayList<FriendInfo>();
        friends.add(friend("4", "9号"));
        friends.add(friend("1", "张伟"));
        friends.add(friend("2", "bob"));
        friends.add(friend("3", "阿明"));

        new ContactLogic(0, RuntimeEnvironment.getApplication()).sortContacts(friends, new PinyinComparator<FriendInfo>());

        StringBuilder order = new StringBuilder();
        for (FriendInfo f : friends) {
            order.append(f.getInitial()).append(f.getNickName()).append(' ');
        }
        assertEquals("A阿明 Bbob Z张伟 #9号 ", order.toString());

        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication());
        adapter.addContacts(friends);
        assertEquals(2, adapter.positionOfPrefix("Z"));
    }
}
