/*
 * Shows one group's brands in a RecyclerView, each cell with the brand's name and an image loaded
 * through GlideDisplay. The list is read on every bind and count call. Clicks are forwarded, with
 * the clicked cell's position, to the listener set through setItemClickListener. A listener must
 * be set before any cell is tapped, because onClick calls it directly.
 */
package com.eldaza.pro.chezhu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.BrandEvnet;

import core.base.utils.ABTextUtil;
import core.base.utils.GlideDisplay;
import core.base.views.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class ChildBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BrandEvnet.ResultBean.BrandlistBean.ListBean> brandList;
    /**
     * Invoked from every cell's click. CarListAdapter sets one that maps the position back into
     * the same list this adapter shows.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ChildBrandAdapter(Context context, List<BrandEvnet.ResultBean.BrandlistBean.ListBean> brandList) {
        this.context = context;
        this.brandList = brandList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated against the parent but not attached to it (false), so the parent's
        // layout params apply while the RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_child_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BrandEvnet.ResultBean.BrandlistBean.ListBean brand = brandList.get(position);
        if (brand != null) {
            // An empty name writes an empty string, so a reused cell never keeps another brand's
            // label.
            if (!ABTextUtil.isEmpty(brand.getName())) {
                viewHolder.tvBrand.setText(brand.getName());
            } else {
                viewHolder.tvBrand.setText("");
            }
            GlideDisplay.display(viewHolder.ivImg,brand.getImgurl());

            // The position captured here is the one passed to this bind. Each bind replaces the
            // cell's previous click listener with a new one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return brandList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_brand)
        TextView tvBrand;
        @BindView(R.id.view_lineHeight)
        View view_lineHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
