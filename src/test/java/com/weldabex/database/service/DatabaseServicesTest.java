/*
 * Tests the database services against a real SQLite database under Robolectric, one scenario per
 * test. Each service is a singleton from getInstance. ServerKeyUtil's host key scopes the stored
 * rows to the signed-in site: signIn sets "host1" before every test. Some tests switch to "host2"
 * to show that rows written under one key are not read under another.
 */
package com.weldabex.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.CommentDynamic;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.greendao.Favorite;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.model.UserStatus;
import com.weldabex.utils.ServerKeyUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The database services as the screens call them, each on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeldabexApp.class)
public class DatabaseServicesTest {
    @Test
    public void childAccountsArePerSiteAndUin() {
        ServerKeyUtil.setHostKey("host1");
        ChildAccountDaoHelper helper = ChildAccountDaoHelper.getInstance();
        // Three accounts are stored: two under pid 5 (remarks "30" and "10") and one under pid 6.
        // This lets the per-pid queries and the delete below be checked against a neighbour they
        // must not touch.
        helper.insertChildAccount(account(5, "u1", "Nick1", "30"));
        helper.insertChildAccount(account(5, "u2", "Nick2", "10"));
        helper.insertChildAccount(account(6, "u3", "Nick3", "20"));

        assertEquals(2, helper.getChildAccountsByPid(5).size());
        // sorted by remark, largest first
        assertEquals("u1", helper.getChildAccountsByPid(5).get(0).getTitle());

        // Same pid and uin as an existing row, with a new nickname and remark. insertOrReplace
        // must overwrite that row rather than add one, so the count for pid 5 stays 2.
        Announcement again = account(5, "u1", "Renamed", "40");
        helper.insertOrReplace(again);
        assertEquals(2, helper.getChildAccountsByPid(5).size());

        // getChildAccountByPid reads the Announcement row back as a Contact. Title becomes uin,
        // body becomes localUin, type becomes pid and url becomes nickName. The remark text "40"
        // comes back as the integer score 40.
        Contact contact = helper.getChildAccountByPid(5, "u1");
        assertEquals("u1", contact.getUin());
        assertEquals("host1", contact.getLocalUin());
        assertEquals(5, contact.getPid());
        assertEquals("Renamed", contact.getNickName());
        assertEquals(40, contact.getScore());

        // Deleting by pid 5 empties that pid only. The pid 6 row survives, and getChildAccount
        // then returns null instead of an empty Contact.
        helper.deleteChildAccountsByPid(5);
        assertEquals(0, helper.getChildAccountsByPid(5).size());
        assertEquals(1, helper.getChildAccountsByPid(6).size());
        assertNull(helper.getChildAccount(5, "u1"));
    }

    /**
     * Builds a child account in the Announcement entity's general columns: pid in type, uin in
     * title, nickname in url and the remark as text in updated. body takes whatever host key is
     * current when the call runs, so the key must be set first.
     */
    private static Announcement account(int pid, String uin, String nick, String remark) {
        Announcement a = new Announcement();
        a.setType(pid);
        a.setTitle(uin);
        a.setBody(ServerKeyUtil.getHostKey());
        a.setUrl(nick);
        a.setUpdated(remark);
        return a;
    }

    @Test
    public void filtersAreKeptUntilCleared() {
        ServerKeyUtil.setHostKey("host1");
        CommentDynamicService service = CommentDynamicService.getInstance();
        CommentDynamic dynamic = new CommentDynamic();
        dynamic.objectId = "obj1";
        dynamic.time = 500;
        // addFilter returns the new row's id, which is positive on success. The filter's objectId
        // is kept in the Favorite's note column.
        assertTrue(service.addFilter(dynamic) > 0);

        List<Favorite> filters = service.getFilters();
        assertEquals(1, filters.size());
        assertEquals("obj1", filters.get(0).getNote());
        // With no clear marker stored yet, getClearTime reads 0.
        assertEquals(0, service.getClearTime());

        // The marker hides every filter stored before it and records a positive clear time.
        service.insertClearMarker();
        assertEquals(0, service.getFilters().size());
        assertTrue(service.getClearTime() > 0);

        // Under another host key the same marker is not seen, so the clear time is 0 again.
        ServerKeyUtil.setHostKey("host2");
        assertEquals(0, service.getClearTime());
    }

    @Test
    public void loginInfoIsSavedOncePerContactAndUpdated() {
        LoginInfoService service = LoginInfoService.getInstance();
        UserStatus status = new UserStatus();
        status.setLevel(3);
        status.setIp("10.0.0.1");
        status.setLoginstr("token");

        // Contact id 0 stores nothing and returns 0, and no row exists for contact 42 yet.
        assertEquals(0, service.saveLoginInfo(status, 0));
        assertFalse(service.hasLoginInfo(42));

        // A second save for the same contact returns the same row id, so it updates in place.
        // getContactId maps the contact back to that row id.
        long rowId = service.saveLoginInfo(status, 42);
        status.setLevel(4);
        assertEquals(rowId, service.saveLoginInfo(status, 42));
        assertEquals(rowId, service.getContactId(42));

        // Only accstat and received change here. The level 4 from the second save and the original
        // login string must still be read back.
        service.updateAccstatAndReceived(2, "yes", 42);
        UserStatus read = service.toLoginInfo(service.queryLoginInfo(42));
        assertEquals(4, read.getLevel());
        assertEquals(2, read.getAccstat());
        assertEquals("yes", read.getReceived());
        assertEquals("token", read.getLoginstr());
        assertTrue(service.hasLoginInfo(42));
        assertNull(service.queryLoginInfo(43));
    }

    /**
     * Runs before each test, so a test that switches to "host2" does not carry that key into the
     * next one.
     */
    @Before
    public void signIn() {
        ServerKeyUtil.setHostKey("host1");
    }

    @Test
    public void albumsAreReplacedAndKeptToEight() {
        UserAlbumsService service = UserAlbumsService.getInstance();
        // A second insert for the same identity replaces the first set instead of adding to it. 10
        // photos followed by 3 leaves 3, starting with "b0.jpg".
        service.insertAlbums(photos("friend1", 10, "a"));
        service.insertAlbums(photos("friend1", 3, "b"));

        List<PhotoInfo2> albums = service.getUserAlbums("friend1");
        assertEquals(3, albums.size());
        assertEquals("b0.jpg", albums.get(0).getOriginalUrl());
        assertEquals("b0s.jpg", albums.get(0).getThumbnailUrl());
        assertEquals("friend1", albums.get(0).getIdentity());

        // Ten photos for one identity are trimmed to eight.
        service.insertAlbums(photos("friend2", 10, "c"));
        assertEquals(8, service.getUserAlbums("friend2").size());

        ServerKeyUtil.setHostKey("host2");
        // Under another host key the lookup yields null, not an empty list.
        assertNull(service.getUserAlbums("friend1"));
    }

    /**
     * Builds n photos numbered from 0, with original "prefix+i.jpg" and thumbnail "prefix+is.jpg".
     * For prefix "b" and i 0 these are "b0.jpg" and "b0s.jpg".
     */
    private static List<PhotoInfo2> photos(String identity, int n, String prefix) {
        List<PhotoInfo2> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            PhotoInfo2 p = new PhotoInfo2();
            p.setIdentity(identity);
            p.setIndex(i);
            p.setOriginalUrl(prefix + i + ".jpg");
            p.setThumbnailUrl(prefix + i + "s.jpg");
            list.add(p);
        }
        return list;
    }

    @Test
    public void profileSurvivesTheDetailsTable() {
        UserDetailService service = UserDetailService.getInstance();
        UserProfile profile = new UserProfile();
        profile.setContactId(12);
        profile.setHometown("Harbin");
        profile.setMotto("carpe diem");
        profile.setBio("hello");
        profile.setOccupation("pilot");
        profile.setGender(2);
        profile.setAge(30);
        profile.setWeight(1);
        profile.setRegisterTime(123456789L);
        profile.setCity("Beijing");
        profile.setCustomFace(7);

        // toUserDetails(profile, true) turns the model into a table row, and toUserDetailsModel
        // turns it back. Every field set above is checked after the round trip, and registerTime
        // returns as a Long.
        service.insertUserDetails(service.toUserDetails(profile, true));
        UserProfile read = service.toUserDetailsModel(service.getUserDetailsByContactId(12));
        assertEquals(12, read.getContactId());
        assertEquals("Harbin", read.getHometown());
        assertEquals("carpe diem", read.getMotto());
        assertEquals("hello", read.getBio());
        assertEquals("pilot", read.getOccupation());
        assertEquals(2, read.getGender());
        assertEquals(30, read.getAge());
        assertEquals(1, read.getWeight());
        assertEquals(Long.valueOf(123456789L), read.getRegisterTime());
        assertEquals("Beijing", read.getCity());
        assertEquals(7, read.getCustomFace());

        service.deleteUserDetails(12);
        assertNull(service.getUserDetailsByContactId(12));
    }

    @Test
    public void anotherUsersPostsKeepTheNewest24() {
        ServerKeyUtil.setHostKey("host1");
        NewsDbService service = NewsDbService.getInstance();
        // 25 posts by uin "200", stamped 1 to 25. Only 24 are kept, and the dropped one is post1,
        // the oldest.
        for (long t = 1; t <= 25; t++) {
            Article post = new Article();
            post.articleId = "post" + t;
            post.uin = "200";
            post.timeAdd = t;
            post.images = new ArrayList<>();
            // localUin and pid tie each post to the signed-in site "host1".
            post.setLocalUin("host1");
            post.setPid(1);
            service.insertOrUpdateNews(post);
        }
        assertEquals(24, service.queryNewsByUin("200").size());
        assertNull(service.queryNewsByArticleId("post1"));
        assertEquals("post24", service.queryNewsByArticleId("post24").articleId);
    }

    /**
     * Builds an incoming message of type 1 from friend "100002" on pid 1, addressed to "host1".
     * Equal msgIds mark the same message.
     */
    private static ContactResult received(String msgId, long time, String text) {
        Contact friend = new Contact();
        friend.setUin("100002");
        friend.setPid(1);
        friend.setLocalUin("host1");
        ContactResult message = new ContactResult();
        message.setContact(friend);
        message.setMsgId(msgId);
        message.setTimestamp(time);
        message.setMsgType(1);
        message.setContent(text);
        return message;
    }

    @Test
    public void aReceivedMessageStoredAgainIsNotCountedUnreadAgain() {
        ChatMessageManager manager = ChatMessageManager.getInstance();
        // The first save returns a positive result. Saving the same msgId again returns 0 and
        // leaves the unread count at 1.
        assertTrue(manager.saveMessage(received("m1", 1000, "hello")) > 0);
        assertEquals(0, manager.saveMessage(received("m1", 1000, "hello")));
        assertEquals(1, manager.getConversation("100002", 1).getUnreadCount());
    }

    @Test
    public void anOlderMessageKeepsTheConversationsLatestOne() {
        ChatMessageManager manager = ChatMessageManager.getInstance();
        // The newer message is saved first. The older one must not replace the conversation's last
        // text or time (2000), yet both are stored. With Long.MAX_VALUE as the time bound and 10
        // as the page size, the page holds both.
        manager.saveMessage(received("m2", 2000, "newer"));
        manager.saveMessage(received("m1", 1000, "older"));
        LeleHistoryItem conversation = manager.getConversation("100002", 1);
        assertEquals("newer", conversation.getLastMessage());
        assertEquals(2000, conversation.getLastTime());
        assertEquals(1, conversation.getUnreadCount());
        assertEquals(2, manager.getMessagesPage("100002", 1, Long.MAX_VALUE, 10).size());
    }
}
