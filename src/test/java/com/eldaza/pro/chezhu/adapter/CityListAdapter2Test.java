/*
 * Robolectric tests of CityListAdapter2: one feeds city groups fetched from the stub backend into
 * a ListView and compares the text of each laid-out row, the other checks that a recycled row
 * holding cities forgets them when rebound to a group without any.
 */
package com.eldaza.pro.chezhu.adapter;

import static com.eldaza.pro.chezhu.ui.LoveCarBrandActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CitySelectEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.download.AppUrls;
import app.download.PatchManager;
import stubs.server.BackendServer;

/** Job: CityListAdapter2 renders each city group's letter and cities in a list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CityListAdapter2Test {
    @Test
    public void rendersGroupsFromTheServer() throws Exception {
        BackendServer server = BackendServer.start().pointAppUrls();
        // The status callback is ignored; the response body comes back as the return value, so the
        // server can be stopped before parsing.
        String json = PatchManager.postWithAuth("tok-1", AppUrls.BRANCH_OFFICES_URL, "{\"page\":1,\"pageSize\":20,\"timestamp\":\"1540\"}", status -> { });
        server.stop();
        CitySelectEvent groups = JSON.parseObject(json, CitySelectEvent.class);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the list is shown, so the rows the adapter inflates use the app theme.
        activity.setTheme(R.style.AppTheme);
        ListView list = new ListView(activity);
        list.setAdapter(new CityListAdapter2(activity, groups.getContent()));
        activity.setContentView(list);
        // Runs pending main-thread work so the ListView lays out and creates its rows before
        // getChildCount is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(texts(list.getChildAt(i))).append(' ');
        }
        assertEquals("G|广州| H|杭州|合肥| N|南阳| S|上海|深圳| W|武汉| ", shown.toString());
    }

    @Test
    public void aReusedRowDropsTheCitiesOfItsLastGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CityListAdapter2 adapter = new CityListAdapter2(activity,
                JSON.parseArray("[{index:'G',list:[{city:'广州'}]},{index:'H'}]", CitySelectEvent.ContentBean.class));
        // Row 0 is built from scratch and handed back as convertView for position 1, whose group
        // has no list.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertNull(((RecyclerView) row.findViewById(R.id.rv_car)).getAdapter());
    }
}
