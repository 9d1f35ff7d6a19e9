/*
 * Measures an XCFlowLayout holding one TextView created in code. Under an AT_MOST 500 px spec in
 * both directions, the layout must wrap to exactly the child's measured size rather than fill the
 * 500.
 */
package com.eldaza.pro.chezhu.widget;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: the rescue screen's service tags, laid out in rows by XCFlowLayout. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class XCFlowLayoutTest {
    @Test
    public void wrapsATagAddedInCode() {
        XCFlowLayout flow = new XCFlowLayout(RuntimeEnvironment.getApplication());
        TextView tag = new TextView(flow.getContext());
        tag.setText("拖车");
        flow.addView(tag);
        int atMost = MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST);
        flow.measure(atMost, atMost);
        // Width and height are compared as one string, so a single failure message shows both
        // dimensions.
        assertEquals(tag.getMeasuredWidth() + "x" + tag.getMeasuredHeight(), flow.getMeasuredWidth() + "x" + flow.getMeasuredHeight());
    }
}
