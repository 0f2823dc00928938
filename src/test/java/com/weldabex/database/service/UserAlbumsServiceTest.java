package com.weldabex.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weldabex.WeldabexApp;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Albums of a contact: saved and read back per host key and identity, at most eight. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeldabexApp.class)
public class UserAlbumsServiceTest {

    @Before
    public void signIn() {
        ServerKeyUtil.setHostKey("host1");
    }

    @Test
    public void albumsAreReplacedAndKeptToEight() {
        UserAlbumsService service = UserAlbumsService.getInstance();
        service.insertAlbums(photos("friend1", 10, "a"));
        service.insertAlbums(photos("friend1", 3, "b"));

        List<PhotoInfo2> albums = service.getUserAlbums("friend1");
        assertEquals(3, albums.size());
        assertEquals("b0.jpg", albums.get(0).getOriginalUrl());
        assertEquals("b0s.jpg", albums.get(0).getThumbnailUrl());
        assertEquals("friend1", albums.get(0).getIdentity());

        service.insertAlbums(photos("friend2", 10, "c"));
        assertEquals(8, service.getUserAlbums("friend2").size());

        ServerKeyUtil.setHostKey("host2");
        assertNull(service.getUserAlbums("friend1"));
    }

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
}
