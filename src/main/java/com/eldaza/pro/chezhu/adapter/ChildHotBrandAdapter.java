/*
 * Shows popular brands in a RecyclerView, each cell with a name and an image loaded through
 * GlideDisplay from the brand's getImg value. Tapping a cell calls loadSeries on the hosting
 * LoveCarBrandActivity with the brand id turned into a string and the brand name. This is the same
 * hand-off CarListAdapter's grid uses, so the activity passed in must be of that type.
 */
package com.eldaza.pro.chezhu.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.HotBrandEvent;
import com.eldaza.pro.chezhu.ui.LoveCarBrandActivity;

import core.base.utils.ABTextUtil;
import core.base.utils.GlideDisplay;

import java.util.List;

public class ChildHotBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Read by reference on each bind and count call, so it must not be null.
     */
    private List<HotBrandEvent.ResultBean.ListBean> hotBrandList;

    public ChildHotBrandAdapter(Activity activity, List<HotBrandEvent.ResultBean.ListBean> hotBrandList) {
        this.activity = activity;
        this.hotBrandList = hotBrandList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_child_hot_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // brand is final, so the click handler reads the bean from this bind. id + "" turns an id
        // of 12 into "12" before it is handed to loadSeries.
        final HotBrandEvent.ResultBean.ListBean brand = hotBrandList.get(position);
        if (brand != null) {
            // An empty name writes an empty string, so a reused cell drops the previous brand's
            // label. A null brand keeps whatever the cell last showed.
            if(!ABTextUtil.isEmpty(brand.getName())){
                viewHolder.tvCarBrand.setText(brand.getName());
            } else {
                viewHolder.tvCarBrand.setText("");
            }
            GlideDisplay.display(viewHolder.ivCarImg,brand.getImg());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoveCarBrandActivity loveCarBrandActivity = (LoveCarBrandActivity) activity;
                    loveCarBrandActivity.loadSeries(brand.getId() + "",brand.getName());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return hotBrandList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_car_img)
        ImageView ivCarImg;
        @BindView(R.id.tv_car_brand)
        TextView tvCarBrand;
        @BindView(R.id.view_lineHeight)
        View view_lineHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
