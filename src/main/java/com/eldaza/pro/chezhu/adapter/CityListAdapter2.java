/*
 * Feeds city sections to an AdapterView through BaseAdapter, one row per section with its index
 * label and a nested vertical list of cities built with ChildCityAdapter. Rows follow the
 * convertView pattern. A new view is inflated and its ButterKnife-bound holder is stored as the
 * tag, while a reused view gives its holder back through getTag.
 */
package com.eldaza.pro.chezhu.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.event.CitySelectEvent;

import java.util.List;

public class CityListAdapter2 extends BaseAdapter {

    private Activity activity;
    private List<CitySelectEvent.ContentBean> cities;

    public CityListAdapter2(Activity activity, List<CitySelectEvent.ContentBean> cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_item_car, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Only views created in this method carry a ViewHolder tag, so a convertView from
            // elsewhere would fail this cast.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CitySelectEvent.ContentBean contentBean = cities.get(position);
        // A null section leaves the reused view showing its previous section.
        if (contentBean != null) {
            viewHolder.tvHintName.setText(contentBean.getIndex());
            List<CitySelectEvent.ContentBean.ListBean> listBeen = contentBean.getList();
            // A null section list clears the cities the view showed in its earlier use.
            if (listBeen != null) {
                // Each getView builds a new layout manager and adapter, rebuilding the nested
                // list.
                viewHolder.rvCar.setLayoutManager(new LinearLayoutManager(activity));
                ChildCityAdapter cityAdapter = new ChildCityAdapter(activity, listBeen);
                viewHolder.rvCar.setAdapter(cityAdapter);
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
