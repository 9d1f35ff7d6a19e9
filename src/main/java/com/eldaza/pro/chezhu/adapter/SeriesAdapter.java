/*
 * Shows a whole SeriesEvent as one row that holds two nested vertical lists: the result's fctlist
 * through ChildSaleingAdapter and its otherlist through ChildStopSaleAdapter. getItemCount is
 * fixed at 1, so onBindViewHolder ignores the position and reads everything from the event given
 * to the constructor.
 */
package com.eldaza.pro.chezhu.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.SeriesEvent;

import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SeriesEvent seriesEvent;

    public SeriesAdapter(Context context, SeriesEvent seriesEvent) {
        this.context = context;
        this.seriesEvent = seriesEvent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_series_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SeriesEvent.ResultBean result = seriesEvent.getResult();
        // A null result leaves both nested lists as the row last had them.
        if (result != null) {
            List<SeriesEvent.ResultBean.FctlistBean> saleingList = result.getFctlist();
            // A null or empty fctlist sets no adapter and, unlike otherlist, never changes the
            // view's visibility.
            if (saleingList != null && saleingList.size()>0) {
                viewHolder.rvSaleing.setLayoutManager(new LinearLayoutManager(context));
                ChildSaleingAdapter saleingAdapter = new ChildSaleingAdapter(context, saleingList);
                viewHolder.rvSaleing.setAdapter(saleingAdapter);
            }

            List<SeriesEvent.ResultBean.OtherlistBean> stopSalelist = result.getOtherlist();
            if (stopSalelist != null && stopSalelist.size()>0) {
                viewHolder.rvStopSale.setLayoutManager(new LinearLayoutManager(context));
                ChildStopSaleAdapter stopSaleAdapter = new ChildStopSaleAdapter(context, stopSalelist);
                viewHolder.rvStopSale.setAdapter(stopSaleAdapter);
                // Visibility is set in both branches, so rvStopSale shows only when otherlist has
                // at least one entry.
                viewHolder.rvStopSale.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rvStopSale.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, even when getResult returns null.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_saleing)
        RecyclerView rvSaleing;
        @BindView(R.id.rv_stop_sale)
        RecyclerView rvStopSale;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
