package core.base.views.recyclerview.listener;

import android.view.View;

/**
 * Click on a RecyclerView item, by adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
