/*
 * Fills a GridLayout from a GridLayoutAdapter: setAdapter registers the grid with the adapter and
 * lays out fresh cells, and layoutCells rebuilds every child from getView, one per position,
 * optionally offering each position's previous child back for reuse.
 */
package core.base.views.grid;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridLayout whose cells come from a GridLayoutAdapter, one per position, in order.
 */
public class GridLayoutList extends GridLayout {
    private GridLayoutAdapter adapter;

    public GridLayoutList(Context context) {
        super(context);
    }

    public GridLayoutList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridLayoutAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        layoutCells(false);
    }

    void layoutCells(boolean reuseViews) {
        List<View> old = new ArrayList<>();
        for (int i = 0; reuseViews && i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // Removing first detaches the old views, so one handed back by getView can be added again;
        // with 3 old children and 5 positions, positions 3 and 4 get null.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, i < old.size() ? old.get(i) : null, this));
        }
    }
}
