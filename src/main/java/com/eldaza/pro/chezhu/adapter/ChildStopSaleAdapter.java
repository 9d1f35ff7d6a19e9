/*
 * Shows one row per other-list group: the group's name above a nested vertical list of its series,
 * built with StopSaleChildAdapter. The holder's views come from ButterKnife binding in its
 * constructor. Each bind of a non-null entry either replaces the nested adapter or clears it.
 */
package com.eldaza.pro.chezhu.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.SeriesEvent;

import java.util.List;

public class ChildStopSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SeriesEvent.ResultBean.OtherlistBean> otherList;

    public ChildStopSaleAdapter(Context context, List<SeriesEvent.ResultBean.OtherlistBean> otherList) {
        this.context = context;
        this.otherList = otherList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_car, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null entry skips all updates, so the row keeps the text and series of whatever entry
        // it last showed.
        SeriesEvent.ResultBean.OtherlistBean otherlistBean = otherList.get(position);
        if (otherlistBean != null) {
            viewHolder.tvMyCarLetterName.setText(otherlistBean.getName());
            List<SeriesEvent.ResultBean.OtherlistBean.SerieslistBean> serieslist = otherlistBean.getSerieslist();
            // A null or empty series list clears the series a recycled row showed for another
            // group.
            if (serieslist != null && serieslist.size()>0) {
                // A fresh LinearLayoutManager and StopSaleChildAdapter are created on each bind,
                // so the nested list is rebuilt rather than updated.
                viewHolder.rvCar.setLayoutManager(new LinearLayoutManager(context));
                StopSaleChildAdapter stopSaleAdapter = new StopSaleChildAdapter(context, serieslist);
                viewHolder.rvCar.setAdapter(stopSaleAdapter);
            } else {
                viewHolder.rvCar.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list is held, not copied, so changes to it show here once the caller notifies the
        // adapter.
        return otherList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_myCarLetterName)
        TextView tvMyCarLetterName;
        @BindView(R.id.rv_car)
        RecyclerView rvCar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
