/*
 * Lists city sections, each an index label above a nested vertical list of cities from
 * ChildCityAdapter, with an optional header view placed first. When a header is set,
 * getItemViewType, getItemCount and getDataPosition all shift by one, so the data index is the
 * layout position minus 1. The listener from setListener is handed to each nested adapter as a
 * section is bound.
 */
package com.eldaza.pro.chezhu.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CitySelectEvent;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    private View headerView;

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Reports an insertion at position 0, the index that TYPE_HEADER also stands for. The count
     * grows by one only when headerView goes from null to non-null.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(TYPE_HEADER);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return TYPE_ITEM;
        }
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private List<CitySelectEvent.ContentBean> cities;
    private ChildCityAdapter.CityClickListener listener;

    public CityListAdapter(Activity activity, List<CitySelectEvent.ContentBean> cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is wrapped as it is, without inflating anything, and its holder skips
        // ButterKnife binding in the ViewHolder constructor.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(headerView);
        }

        return new ViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.adapter_item_car, parent, false));
    }

    /**
     * Example: with a header, a holder at layout position 3 maps to cities index 2; without one it
     * maps to index 3.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        if (headerView == null) {
            return holder.getLayoutPosition();
        } else {
            return holder.getLayoutPosition() - 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The index comes from the holder's layout position rather than the position argument,
        // shifted past the header.
        final int dataPosition = getDataPosition(holder);
        CitySelectEvent.ContentBean contentBean = cities.get(dataPosition);

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (contentBean != null) {
                viewHolder.tvHintName.setText(contentBean.getIndex());
                List<CitySelectEvent.ContentBean.ListBean> listBeen = contentBean.getList();
                if (listBeen != null) {
                    viewHolder.rvCar.setLayoutManager(new LinearLayoutManager(activity));
                    ChildCityAdapter cityAdapter = new ChildCityAdapter(activity, listBeen);
                    // The listener is read at bind time, so one set later reaches only nested
                    // adapters built in later binds.
                    cityAdapter.setListener(listener);
                    viewHolder.rvCar.setAdapter(cityAdapter);
                } else {
                    // Clearing the adapter stops a recycled row from showing another section's
                    // cities.
                    viewHolder.rvCar.setAdapter(null);
                }
                if (listener == null) {
                }

            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return cities.size();
        } else {
            return cities.size() + 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_myCarLetterName)
        TextView tvHintName;
        @BindView(R.id.rv_car)
        RecyclerView rvCar;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header view has no label or nested list, so binding is skipped and the holder's
            // fields stay null.
            if (itemView == headerView) {
                return;
            }
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(ChildCityAdapter.CityClickListener listener) {
        this.listener = listener;
    }
}
