/*
 * Pages through three guide images in a ViewPager, inflating each page from one layout and setting
 * its image by position. Only the last page shows its go button. That button opens MainActivity
 * and then finishes the hosting context, so the context must be an Activity for that cast.
 */
package com.eldaza.pro.chezhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.ui.MainActivity;

public class GuidVpAdapter extends PagerAdapter {
    int[] guideImages = {
            R.mipmap.ic_yingdao_one,
            R.mipmap.ic_yingdao_two,
            R.mipmap.ic_yingdao_three
    };
    Context context;
    public GuidVpAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_guid,null);
        ImageView iv_image=(ImageView) view.findViewById(R.id.iv_image);
        iv_image.setImageResource(guideImages[position]);
        ((ViewPager) container).addView(view);
        // Positions 0 and 1 hide the button, and position 2, the last of the three images, wires
        // it.
        if(position<2){
            view.findViewById(R.id.tv_goto).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.tv_goto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.start(context);
                    ((Activity)context).finish();
                }
            });
        }
        return view;
    }
}
