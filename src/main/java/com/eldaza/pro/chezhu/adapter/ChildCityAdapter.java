/*
 * Lists cities in a RecyclerView, one name label per cell, and reports a tapped cell's position
 * and city object to the CityClickListener given through setListener. The list is read by
 * reference on each bind and count call. A listener must be set before any city is tapped.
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
import com.eldaza.pro.chezhu.event.CitySelectEvent;

import java.util.List;

public class ChildCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CitySelectEvent.ContentBean.ListBean> cityList;
    /**
     * The listener gets both the index and the city bean, so the handler does not need to index
     * the list itself.
     */
    private CityClickListener listener;
    public ChildCityAdapter(Context context, List<CitySelectEvent.ContentBean.ListBean> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    public void setListener(CityClickListener listener){
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_child_city,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // Both position and city are final, so the click handler sees the values from this bind. A
        // null entry leaves the recycled cell's text and its old click handler in place.
        final CitySelectEvent.ContentBean.ListBean city = cityList.get(position);
        if(city!=null){
            viewHolder.tv_myCityName.setText(city.getCity());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCitySelected(position,city);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }


    /**
     * Callback for a tapped city. ChildCityAdapter calls it with the cell's position and the bean
     * at that position.
     */
    public interface CityClickListener{
        void onCitySelected(int position, CitySelectEvent.ContentBean.ListBean cityBean);

    }
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_myCityName)
        TextView tv_myCityName;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
