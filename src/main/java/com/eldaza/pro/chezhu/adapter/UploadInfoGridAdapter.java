/*
 * Feeds a GridLayoutAdapter a grid of picked photo paths followed by one extra add cell. getCount
 * reports one cell more than there are images. getView fills image cells from file paths with a
 * delete button, and turns the last cell into a launcher that asks PhotoPickerActivity for at most
 * three images in total. addImage and setImages each start a background compression per path, and
 * that thread later swaps the matching entry in the shared images list for the compressed file's
 * path.
 */
package com.eldaza.pro.chezhu.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldaza.pro.chezhu.R;

import core.base.log.L;
import core.base.photopicker.PhotoPickerActivity;
import core.base.utils.ABAppUtil;
import core.base.utils.ABImageUtil;
import core.base.views.grid.GridLayoutAdapter;

import java.io.File;
import java.util.ArrayList;

public class UploadInfoGridAdapter extends GridLayoutAdapter {

    private Activity             activity;
    private ArrayList<String>    images;
    private String               photoDirectory;
    private int                  itemWidth;

    public UploadInfoGridAdapter(Activity activity, ArrayList<String> images, String photoDirectory) {
        this.images = images;
        this.activity = activity;
        this.photoDirectory = photoDirectory;
    }

    @Override
    protected int getCount() {
        // The extra cell is the add button: with two images the count is 3 and position 2 is that
        // button.
        return images.size() + 1;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ContentHolder contentHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_publish_image, viewGroup,
                    false);
            contentHolder = new ContentHolder(convertView);
            convertView.setTag(contentHolder);
        } else {
            contentHolder = (ContentHolder) convertView.getTag();
        }

        // Each cell gets a third of the screen width left after 35dp; if dip2px gives 105px on a
        // 1080px screen, the width is (1080 - 105) / 3 = 325px.
        itemWidth = (viewGroup.getContext().getResources().getDisplayMetrics().widthPixels - ABAppUtil.dip2px(viewGroup.getContext(), 35))/3;
        L.e("width=" + itemWidth);
        // The cast assumes the parent is a support GridLayout, so the cell root carries
        // GridLayout.LayoutParams.
        GridLayout.LayoutParams param = (GridLayout.LayoutParams) contentHolder.rootView.getLayoutParams();
        param.width = itemWidth;
        param.rightMargin = 15;
        contentHolder.rootView.setLayoutParams(param);
        // The listener captures this call's position; a recycled view gets a new listener on every
        // getView call.
        contentHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal shifts later paths down by one, and the delete button is hidden on the
                // add cell, so only image cells reach this.
                images.remove(position);
                notifyDataSetChanged(false);
            }
        });

        // Only the last position is the add cell; every earlier position maps directly to
        // images.get(position).
        if (position != getCount() - 1) {

            contentHolder.ivUploadImg.setImageURI(Uri.parse("file://" + images.get(position)));
            contentHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            contentHolder.ivDelete.setVisibility(View.GONE);
            // Position 0 as the last cell means the list is empty, which shows icon_xiangji; with
            // at least one image icon_tianjia shows.
            if (position <1) {
                contentHolder.ivUploadImg.setImageResource(R.mipmap.icon_xiangji);
            }else {
                contentHolder.ivUploadImg.setImageResource(R.mipmap.icon_tianjia);
            }
            contentHolder.ivUploadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks only for the slots left out of three: with one image the picker is
                    // started for 2 more, and with three or more nothing happens.
                    if ((3 - images.size()) > 0 ) {
                        PhotoPickerActivity.start(activity, true, photoDirectory, 3 - images.size());
                    }
                }
            });
        }

        // Positions 3 and beyond hide the image, so with three images the fourth cell, the add
        // cell, shows no picture at all.
        if (position > 2) {
            contentHolder.ivUploadImg.setVisibility(View.GONE);
        } else {
            contentHolder.ivUploadImg.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The path is added before compression starts so the thread can later find and replace it by
     * value.
     */
    public void addImage(String image) {
        images.add(image);
        compressImage(image);
    }

    /**
     * The list is kept rather than copied, and each of its paths gets its own compression thread.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
        if (null != images) {
            for (String path : images) {
                compressImage(path);
            }
        }
    }

    /**
     * Runs ABImageUtil.compress on a new thread, then replaces every entry equal to the original
     * path with the compressed file's path. An entry already removed is left alone, and any
     * exception is printed with the list unchanged.
     */
    public void compressImage(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = ABImageUtil.compress(path);
                    if (null != images) {
                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i).equals(path)) {
                                images.set(i, file.getAbsolutePath());
                                L.e("uploadImageAdapter", "替换压缩图片：" + path);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    class ContentHolder {

        @BindView(R.id.iv_upload_img)
        ImageView ivUploadImg;

        @BindView(R.id.iv_delete)
        ImageView ivDelete;

        /**
         * rootView is kept so getView can resize the whole cell through its layout params.
         */
        private View rootView;

        public ContentHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }
}
