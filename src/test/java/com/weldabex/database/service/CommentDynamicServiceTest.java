package com.weldabex.database.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldabex.WeldabexApp;
import com.weldabex.data.CommentDynamic;
import com.weldabex.database.greendao.Favorite;
import com.weldabex.utils.ServerKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Filtered post notices and the "cleared at" marker of the host user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeldabexApp.class)
public class CommentDynamicServiceTest {

    @Test
    public void filtersAreKeptUntilCleared() {
        ServerKeyUtil.setHostKey("host1");
        CommentDynamicService service = CommentDynamicService.getInstance();
        CommentDynamic dynamic = new CommentDynamic();
        dynamic.objectId = "obj1";
        dynamic.time = 500;
        assertTrue(service.addFilter(dynamic) > 0);

        List<Favorite> filters = service.getFilters();
        assertEquals(1, filters.size());
        assertEquals("obj1", filters.get(0).getNote());
        assertEquals(0, service.getClearTime());

        service.insertClearMarker();
        assertEquals(0, service.getFilters().size());
        assertTrue(service.getClearTime() > 0);

        ServerKeyUtil.setHostKey("host2");
        assertEquals(0, service.getClearTime());
    }
}
