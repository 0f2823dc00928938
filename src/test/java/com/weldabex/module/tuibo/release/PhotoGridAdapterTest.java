package com.weldabex.module.tuibo.release;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.weldabex.data.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoGridAdapterTest {

    /** A post takes up to 8 photos: the grid offers the add cell until the eighth is in. */
    @Test
    public void addCellShowsUntilEightPhotos() {
        List<ImageInfo> photos = new ArrayList<ImageInfo>();
        PhotoGridAdapter adapter = new PhotoGridAdapter(RuntimeEnvironment.getApplication(), 100, photos);
        assertEquals(1, adapter.getCount());
        for (int i = 0; i < 7; i++) {
            photos.add(new ImageInfo());
        }
        assertEquals(8, adapter.getCount());
        photos.add(new ImageInfo());
        assertEquals(8, adapter.getCount());
    }
}
