/*
 * Full-screen photo viewer. It takes a list of image URLs and a start index from its intent,
 * creates one zoomable `PhotoView` per URL loaded through `GlideDisplay`, and adds a radio button
 * per photo as a page indicator. A `ViewPager` shows the photos, and the pager and radio group are
 * kept in step both ways: selecting a page checks its button, and checking a button moves the
 * pager. Tapping a photo closes the screen. ButterKnife binds the views in `onCreate`, and
 * `onDestroy` unbinds them.
 */
package com.eldaza.pro.chezhu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldaza.pro.chezhu.R;

import core.base.application.BaseActivity;
import core.base.utils.GlideDisplay;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片放大显示
 */
public class ZoomPhotoActivity extends BaseActivity{
	private Unbinder unbinder;
	@BindView(R.id.zoom_vp) ViewPager zoomVp;
	@BindView(R.id.llayout_indicatior) RadioGroup llayoutIndicatior;

	private static final String URLS_KEY = "photo_urls";
	private static final String INDEX_KEY = "photo_index";

	/**
	 * Static, so every `onCreate` overwrites it and all instances share the latest list.
	 */
	private static List<String> photoUrls;

	private static int startIndex;

	/**
	 * Filled once in `setupViews`; the adapter only attaches and detaches these views and never
	 * creates new ones.
	 */
	private List<PhotoView> photoViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_photo);
		unbinder = ButterKnife.bind(this);
		// `setupViews` needs this extra, because `getStringArrayListExtra` returns null when it is
		// absent.
		photoUrls = getIntent().getStringArrayListExtra(URLS_KEY);
		startIndex = getIntent().getIntExtra(INDEX_KEY, 0);
		setupViews();
	}

	private void setupViews() {
		for (int i = 0; i < photoUrls.size(); i++) {
			PhotoView photoView = new PhotoView(mContext);
			// Each URL is trimmed, so the list must not contain null entries.
			GlideDisplay.displayDefaul(photoView,photoUrls.get(i).trim());
			photoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setButtonDrawable(R.drawable.selector_indicatior);
			radioButton.setPadding(15, 0, 0, 0);
			// Photos and buttons are added in the same loop, so photo i pairs with the i-th button
			// added.
			llayoutIndicatior.addView(radioButton);

			photoViews.add(photoView);
		}

		PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter();
		zoomVp.setAdapter(photoPagerAdapter);
		zoomVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton)llayoutIndicatior.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The index must be below the photo count: `getChildAt` returns null past the end, and
		// `setChecked` on it would throw. The same applies to an empty list with index 0.
		zoomVp.setCurrentItem(startIndex);
		((RadioButton)llayoutIndicatior.getChildAt(startIndex)).setChecked(true);
		// Registered after the initial check, so that check does not trigger it. RadioGroup gives
		// each added child that has no id a generated one, and those generated ids are what the
		// loop matches against.
		llayoutIndicatior.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < llayoutIndicatior.getChildCount(); i++) {
					if (checkedId == llayoutIndicatior.getChildAt(i).getId()) {
						zoomVp.setCurrentItem(i);
					}
				}
			}
		});
	}

	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photoViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// `instantiateItem` returns the view itself as the page key, so identity comparison is
			// enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = photoViews.get(position);
			container.addView(photoView);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			photoView.setZoomable(true);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view only leaves the container and stays in `photoViews`, ready to be added
			// again when the page returns.
			container.removeView(photoViews.get(position));
		}
	}

	public static void start(Context ctx, List<String> listUrl, int position) {
		// in the intent, so a screen the system recreates in a new process still has them
		Bundle bundle = new Bundle();
		// Copied into an `ArrayList`, because `putStringArrayList` accepts only that type,
		// whatever `List` the caller passes.
		bundle.putStringArrayList(URLS_KEY, new ArrayList<>(listUrl));
		bundle.putInt(INDEX_KEY, position);
		go2Act(ctx, ZoomPhotoActivity.class, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the bound fields after the base teardown.
		unbinder.unbind();
	}
}
