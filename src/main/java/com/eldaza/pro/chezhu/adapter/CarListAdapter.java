/*
 * Feeds a ListView-style BaseAdapter with one row per brand letter group. Each row shows the
 * group's letter and a three-column vertical grid of that group's brands, built with a fresh
 * ChildBrandAdapter on every getView. Rows are reused through the ViewHolder stored in the row
 * view's tag. Tapping a brand in a grid passes its id, as a string, and its name to the hosting
 * LoveCarBrandActivity's loadSeries, so the activity given to the constructor must be of that
 * type.
 */
package com.eldaza.pro.chezhu.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.BrandEvnet;
import com.eldaza.pro.chezhu.ui.LoveCarBrandActivity;

import core.base.views.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class CarListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Kept as given and read by getCount, getItem and getView on each call, so it must not be
     * null.
     */
    private List<BrandEvnet.ResultBean.BrandlistBean> brandList;

    public CarListAdapter(Activity activity, List<BrandEvnet.ResultBean.BrandlistBean> brandList) {
        this.activity = activity;
        this.brandList = brandList;
    }

    @Override
    public int getCount() {
        return brandList.size();
    }

    @Override
    public Object getItem(int position) {
        return brandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself: row 4 has id 4, so an id does not stay with a group if
        // the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. The holder is stored as the
        // tag, so later calls for the same view skip the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_item_car, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null group leaves the recycled row's previous contents in place; a null list clears
        // the brands the row showed before.
        BrandEvnet.ResultBean.BrandlistBean brand = brandList.get(position);
        if (brand != null) {
            viewHolder.tvHintName.setText(brand.getLetter());
            final List<BrandEvnet.ResultBean.BrandlistBean.ListBean> list = brand.getList();
            if (list != null) {
                // Each bind builds a fresh vertical grid with a span of 3, so a group of 7 brands
                // lays out as rows of 3, 3 and 1.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                viewHolder.rvCar.setLayoutManager(layoutManager);
                ChildBrandAdapter childAdapter = new ChildBrandAdapter(activity, list);
                // Hand the chosen brand's id and name over to the hosting activity
                childAdapter.setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // This position is the tapped index inside the child grid and shadows the
                        // row position, so it indexes the group's own brand list.
                        BrandEvnet.ResultBean.BrandlistBean.ListBean listBean = list.get(position);
                        LoveCarBrandActivity loveCarBrandActivity = (LoveCarBrandActivity) activity;
                        loveCarBrandActivity.loadSeries(listBean.getId() + "",listBean.getName());
                    }
                });
                viewHolder.rvCar.setAdapter(childAdapter);
            } else {
                viewHolder.rvCar.setAdapter(null);
            }
        }

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_myCarLetterName)
        TextView tvHintName;
        @BindView(R.id.rv_car)
        RecyclerView rvCar;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
