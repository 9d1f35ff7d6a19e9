/*
 * Tests LoveCarBrandActivity against a local backend: the brand list with its hot-brand header and
 * letter groups, the letter bar that scrolls the list, and the pinyin search that opens a brand's
 * series dialog. Two parts are also built without the activity: an empty letter bar and a recycled
 * stop-sale row. Each test starts a BackendServer and points the app URLs at it before anything is
 * built, then stops it afterwards. await and texts are public static helpers for polling the main
 * looper and reading a view tree's text.
 */
package com.eldaza.pro.chezhu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.adapter.ChildStopSaleAdapter;
import com.eldaza.pro.chezhu.event.BrandEvnet;
import com.eldaza.pro.chezhu.event.SeriesEvent;
import com.eldaza.pro.chezhu.widget.CarLetterView;

import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** Job: choose a car brand from the hot brands, the letter list or the pinyin search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoveCarBrandActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start().pointAppUrls();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper so posted results
     * arrive, then asserts that the condition held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first walk that appends each TextView's text followed by "|", so a row showing B and
     * then a brand reads "B|brand|".
     */
    public static String texts(View v) {
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** A touch in the middle of letter slot (of 5, in the upper half of the bar, as it draws them). */
    private static void touch(View bar, int action, int slot) {
        // getHeight()/2 is integer division done before the float factor; for a 500 px bar and
        // slot 2 that gives 250 × 2.5 / 5 = 125, the middle of the third of five slots. x is fixed
        // at 5.
        float y = bar.getHeight() / 2 * (slot + 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotBrandsLettersJumpAndSearchOpensSeries() throws Exception {
        LoveCarBrandActivity activity = Robolectric.buildActivity(LoveCarBrandActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.car_listView);
        // The ListView's adapter counts its header too, so 5 means the hot-brand header plus four
        // letter groups.
        await(() -> list.getHeaderViewsCount() == 1 && list.getAdapter().getCount() == 5);
        RecyclerView hot = list.getAdapter().getView(0, null, list).findViewById(R.id.rv_hot_car);
        assertEquals(5, hot.getAdapter().getItemCount());
        // Position 0 is the header, 1 is group A and 2 is group B.
        BrandEvnet.ResultBean.BrandlistBean b = (BrandEvnet.ResultBean.BrandlistBean) list.getAdapter().getItem(2);
        assertEquals("B", b.getLetter());
        assertEquals("本田", b.getList().get(2).getName());

        // the letter bar holds 热 A B D F; touching B brings B's row (below the hot-brand header) to
        // the top, touching 热 brings back the header
        CarLetterView bar = activity.findViewById(R.id.carLetterView);
        touch(bar, MotionEvent.ACTION_DOWN, 2);
        assertEquals(2, list.getFirstVisiblePosition());
        assertTrue(texts(list.getChildAt(0)).startsWith("B|"));
        // Lifting the finger before the next press ends the first gesture, so the press on slot 0
        // starts a new one.
        touch(bar, MotionEvent.ACTION_UP, 2);
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertEquals(0, list.getFirstVisiblePosition());

        // "BenChi" and "benchi" find 奔驰 by its pinyin; choosing it loads its series into the dialog
        final AutoCompleteTextView search = activity.findViewById(R.id.auto_tv_search_car);
        // Both spellings, whatever their case, must give the same single suggestion.
        search.setText("BenChi");
        await(() -> search.getAdapter().getCount() == 1);
        search.setText("benchi");
        await(() -> search.getAdapter().getCount() == 1);
        assertEquals("奔驰", search.getAdapter().getItem(0));
        // Calls the listener directly with no parent or view, as a tap on the first suggestion
        // would.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The series load after the dialog appears, so the test waits for a known series name
        // before reading the whole text.
        await(() -> texts(dialog.getWindow().getDecorView()).contains("奔驰B级"));
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("奔驰|北京奔驰|奔驰C级|奔驰E级|奔驰GLC|北京奔驰|奔驰B级"));
    }

    @Test
    public void anEmptyLetterBarDraws() {
        CarLetterView bar = new CarLetterView(RuntimeEnvironment.getApplication());
        bar.setLetter(new LinkedList<String>());
        // Passes if drawing an empty letter list throws nothing.
        bar.draw(new Canvas());
    }

    @Test
    public void aRecycledStopSaleRowDropsTheSeriesOfItsLastGroup() {
        ChildStopSaleAdapter groups = new ChildStopSaleAdapter(RuntimeEnvironment.getApplication(),
                JSON.parseArray("[{name:'A',serieslist:[{name:'x'}]},{name:'B',serieslist:[]}]", SeriesEvent.ResultBean.OtherlistBean.class));
        // One holder, created with a null parent, is bound to group A and then reused for group B,
        // which has no series; its inner list must end with no adapter rather than A's.
        RecyclerView.ViewHolder row = groups.onCreateViewHolder(null, 0);
        groups.onBindViewHolder(row, 0);
        groups.onBindViewHolder(row, 1);
        assertNull(((RecyclerView) row.itemView.findViewById(R.id.rv_car)).getAdapter());
    }
}
