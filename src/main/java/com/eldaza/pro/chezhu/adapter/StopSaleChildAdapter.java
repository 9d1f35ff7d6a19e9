/*
 * Shows a list of series entries in a RecyclerView, one adapter_child_city row per entry.
 * onCreateViewHolder inflates a row and wraps it in a ViewHolder whose text field ButterKnife
 * fills. onBindViewHolder then writes the entry's name into that field and sets a row click that
 * calls T.s with the same name. The list passed to the constructor is kept, not copied, and
 * getItemCount reads its size.
 */
package com.eldaza.pro.chezhu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.SeriesEvent;

import core.base.log.T;

import java.util.List;

public class StopSaleChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;

    private List<SeriesEvent.ResultBean.OtherlistBean.SerieslistBean> seriesList;

    public StopSaleChildAdapter(Context context,  List<SeriesEvent.ResultBean.OtherlistBean.SerieslistBean> seriesList) {
        this.context= context;
        this.seriesList = seriesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_child_city, parent, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        final SeriesEvent.ResultBean.OtherlistBean.SerieslistBean serieslistBean = seriesList.get(position);
        // A null entry skips both steps, so the row keeps whatever text and listener its view
        // already had.
        if (serieslistBean != null) {
            viewHolder.tv_myCityName.setText(serieslistBean.getName());

            // serieslistBean is final so the anonymous listener captures this position's entry,
            // not a later one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.s(context,serieslistBean.getName());
                }
            });
        }



    }


    @Override
    public int getItemCount() {
        return seriesList.size();
    }


    /**
     * ViewHolder初始化实力
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_myCityName)
        TextView tv_myCityName;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind assigns tv_myCityName from the view by its @BindView id.
            ButterKnife.bind(this, view);
        }
    }

}
