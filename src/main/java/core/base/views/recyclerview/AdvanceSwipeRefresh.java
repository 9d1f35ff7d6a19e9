package core.base.views.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * A RecyclerView in a pull-to-refresh layout that asks its listener for pages: page 1 on a pull
 * (or noShowRefresh), the next page when the list is scrolled to its end while the last page came
 * back full. The caller hands each page's items to dealResult.
 */
public class AdvanceSwipeRefresh extends SwipeRefreshLayout {
    public static final int PAGE_SIZE = 20;

    public interface AdvRefreshListener {
        void getPageData(int page);
    }

    private final RecyclerView recyclerView;
    private AdvRefreshListener listener;
    private int page = 1;
    private boolean loading;
    private boolean hasMore;

    public AdvanceSwipeRefresh(Context context) {
        this(context, null);
    }

    public AdvanceSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (dy > 0 && hasMore && !loading && lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    load(page + 1);
                }
            }
        });
    }

    /**
     * type 1: a vertical list; otherwise a grid of spanCount columns. A given manager wins.
     */
    public void setLayoutManager(int type, int spanCount, RecyclerView.LayoutManager manager) {
        if (manager == null) {
            manager = type == 1 ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), spanCount);
        }
        recyclerView.setLayoutManager(manager);
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setListener(AdvRefreshListener listener) {
        this.listener = listener;
    }

    /** Loads page 1 without showing the refresh circle. */
    public void noShowRefresh() {
        load(1);
    }

    private void load(int page) {
        if (listener != null) {
            this.page = page;
            loading = true;
            listener.getPageData(page);
        }
    }

    /**
     * Puts a page's items into list (page 1 replaces what it held), updates the adapter, ends the
     * refresh and notes whether a next page may exist.
     */
    public <T> void dealResult(List<T> list, List<T> pageItems) {
        if (page == 1) {
            list.clear();
        }
        if (pageItems != null) {
            list.addAll(pageItems);
        }
        hasMore = pageItems != null && pageItems.size() >= PAGE_SIZE;
        loading = false;
        setRefreshing(false);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
