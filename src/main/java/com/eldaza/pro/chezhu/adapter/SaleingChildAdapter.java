/*
 * Lists series as rows inflated from the child city layout, each showing the series name. Tapping
 * a row hands the context and that name to T.s.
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

public class SaleingChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SeriesEvent.ResultBean.FctlistBean.SerieslistBean> saleList;

    public SaleingChildAdapter(Context context, List<SeriesEvent.ResultBean.FctlistBean.SerieslistBean> saleList) {
        this.context = context;
        this.saleList = saleList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_child_city, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The entry is captured as final so the click listener reads the entry bound at this time,
        // not whatever the row shows later.
        final SeriesEvent.ResultBean.FctlistBean.SerieslistBean serieslistBean = saleList.get(position);
        // A null entry sets neither text nor listener, so a recycled row keeps both from its
        // previous entry and a tap passes that older name.
        if (serieslistBean != null) {
            viewHolder.tv_myCityName.setText(serieslistBean.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.s(context, serieslistBean.getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which is held rather than copied.
        return saleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_myCityName)
        TextView tv_myCityName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
