package core.base.views.grid;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a GridLayoutList its cells. notifyDataSetChanged makes the list lay the cells out anew.
 */
public abstract class GridLayoutAdapter {
    private GridLayoutList gridLayoutList;

    protected abstract int getCount();

    protected abstract View getView(int position, View convertView, ViewGroup viewGroup);

    void attach(GridLayoutList gridLayoutList) {
        this.gridLayoutList = gridLayoutList;
    }

    /**
     * reuseViews: hand the cells already shown back to getView as convertView; false builds each
     * cell anew.
     */
    public void notifyDataSetChanged(boolean reuseViews) {
        if (gridLayoutList != null) {
            gridLayoutList.layoutCells(reuseViews);
        }
    }
}
