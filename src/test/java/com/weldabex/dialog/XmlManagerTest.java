/*
 * Loads the city data through XmlManager and checks the two shapes it hands back: a list of
 * provinces, each an ItemGroup holding its cities, and a map from a pinyin initial letter to the
 * cities under it. Each loader reports through the shared listener, which keeps the last result in
 * a field for the test to cast and inspect.
 */
package com.weldabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.weldabex.bean.City;
import com.weldabex.data.ItemGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A plain Application keeps the app's own start-up out of these loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlManagerTest {

    private Object result;

    private final XmlManager.ResultListener listener = new XmlManager.ResultListener() {
        @Override
        public void onResult(Object resultObject) {
            result = resultObject;
        }

        @Override
        public void onFinished() {
        }
    };

    @Before
    public void runTasksInline() {
        // The background work of any AsyncTask runs at once on the calling thread; idling the main
        // looper in each test then delivers the result to the listener.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void provincesCarryTheirCitiesFromCitiesXml() {
        XmlManager.getInstance().loadCities(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        List<ItemGroup> provinces = (List<ItemGroup>) result;
        assertEquals(6, provinces.size());
        ItemGroup guangdong = provinces.get(2);
        assertEquals("广东省", guangdong.title);
        assertEquals(4, guangdong.items.size());
        assertEquals("深圳市", guangdong.items.get(1).name);
        assertEquals("518000", guangdong.items.get(1).zipCode);
        assertEquals(3, guangdong.items.get(1).pid);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void citiesAreGroupedByTheInitialOfTheirPinyin() {
        XmlManager.getInstance().loadCityMap(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        HashMap<String, ArrayList<City>> groups = (HashMap<String, ArrayList<City>>) result;
        ArrayList<String> s = new ArrayList<String>();
        // Cities go under the first letter of their initials: SHS and SZS both land in "S",
        // expected as 上海市 then 深圳市.
        for (City city : groups.get("S")) {
            s.add(city.name + " " + city.initials);
        }
        assertEquals("[上海市 SHS, 深圳市 SZS]", s.toString());
        assertEquals("广州市", groups.get("G").get(0).name);
        assertEquals(13, groups.values().stream().mapToInt(ArrayList::size).sum());
    }
}
