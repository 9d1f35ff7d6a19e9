/*
 * Lists manufacturers in a RecyclerView, each row with the manufacturer's name and a nested
 * vertical list of its series shown by SaleingChildAdapter. Rows reuse the adapter_item_car layout
 * that CarListAdapter also inflates, so the holder binds the same letter-label and rv_car ids. A
 * fresh layout manager and child adapter are built on every bind.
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

public class ChildSaleingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference and read on every bind and count call, so it must not be null.
     */
    private List<SeriesEvent.ResultBean.FctlistBean> fctList;

    public ChildSaleingAdapter(Context context, List<SeriesEvent.ResultBean.FctlistBean> fctList) {
        this.context = context;
        this.fctList = fctList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is attached later by the RecyclerView, not here, hence the false; the parent
        // still supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_car, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SeriesEvent.ResultBean.FctlistBean fctlistBean = fctList.get(position);
        // A null manufacturer leaves a recycled row's old name and series in place.
        if (fctlistBean != null) {
            viewHolder.tvMyCarLetterName.setText(fctlistBean.getName());
            List<SeriesEvent.ResultBean.FctlistBean.SerieslistBean> seriesBeanList = fctlistBean.getSerieslist();
            // With a null or empty series list, the nested list is emptied of the series a
            // recycled holder showed for another manufacturer.
            if (seriesBeanList != null && seriesBeanList.size() > 0) {
                // A vertical linear list, so a manufacturer with three series shows them as three
                // stacked rows inside its own row.
                viewHolder.rvCar.setLayoutManager(new LinearLayoutManager(context));
                SaleingChildAdapter saleingChildAdapter = new SaleingChildAdapter(context, seriesBeanList);
                viewHolder.rvCar.setAdapter(saleingChildAdapter);
            } else {
                viewHolder.rvCar.setAdapter(null);
            }
        }

    }

    @Override
    public int getItemCount() {
        return fctList.size();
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
