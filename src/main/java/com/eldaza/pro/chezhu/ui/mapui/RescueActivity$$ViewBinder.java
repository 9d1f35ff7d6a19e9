/*
 * Connects RescueActivity to its layout. bind looks up each view by id in the source and casts it
 * into the matching field of the activity. It also sends the clicks of five views to the
 * activity's single onClick through debouncing listeners. The clicked views are kept in an
 * InnerUnbinder, whose unbind nulls the activity's view fields and detaches those listeners. bind
 * runs once after the layout is set, and unbind may run once afterwards.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.widget.XCFlowLayout;

import core.base.views.grid.GridLayoutList;

public class RescueActivity$$ViewBinder<T extends RescueActivity> implements ViewBinder<T> {
  /**
   * Every lookup here is required. The description string names the field or method in the error
   * raised when the id is absent, so setContentView must already have run on the source.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.titleTv = finder.castView(finder.<View>findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    view = finder.<View>findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'tvTitleRight'");
    // The same view is also kept in the unbinder. unbind nulls tvTitleRight before it clears the
    // listener, so this reference is what still reaches the view at that point.
    unbinder.titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = finder.castView(finder.<View>findRequiredView(source, R.id.title_toolbar, "field 'toolbar'"), R.id.title_toolbar, "field 'toolbar'");
    target.tvStoresNum = finder.castView(finder.<View>findRequiredView(source, R.id.tv_stores_num, "field 'tvStoresNum'"), R.id.tv_stores_num, "field 'tvStoresNum'");
    target.mapView = finder.castView(finder.<View>findRequiredView(source, R.id.rescue_mapView, "field 'mapView'"), R.id.rescue_mapView, "field 'mapView'");
    target.imageGridList = finder.castView(finder.<View>findRequiredView(source, R.id.image_gridlist, "field 'imageGridList'"), R.id.image_gridlist, "field 'imageGridList'");
    target.tv_word_num = finder.castView(finder.<View>findRequiredView(source, R.id.tv_word_num, "field 'tv_word_num'"), R.id.tv_word_num, "field 'tv_word_num'");
    target.et_input_content = finder.castView(finder.<View>findRequiredView(source, R.id.et_input_content, "field 'et_input_content'"), R.id.et_input_content, "field 'et_input_content'");
    view = finder.<View>findRequiredView(source, R.id.tv_call_rescue, "field 'tv_call_rescue' and method 'onClick'");
    target.tv_call_rescue = finder.castView(view, R.id.tv_call_rescue, "field 'tv_call_rescue'");
    unbinder.callRescueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.<View>findRequiredView(source, R.id.iv_refresh_location, "field 'iv_refresh_location' and method 'onClick'");
    target.iv_refresh_location = finder.castView(view, R.id.iv_refresh_location, "field 'iv_refresh_location'");
    unbinder.refreshLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFlowLayout = finder.castView(finder.<View>findRequiredView(source, R.id.flowlayout, "field 'mFlowLayout'"), R.id.flowlayout, "field 'mFlowLayout'");
    // title_bar_left and tv_common_problems are bound only for clicks and go into no field. The
    // unbinder reference is the only handle later used to clear their listeners.
    view = finder.findRequiredView(source, R.id.title_bar_left, "method 'onClick'");
    unbinder.leftBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_problems, "method 'onClick'");
    unbinder.commonProblemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * A separate factory method, so a subclass of this binder can supply its own InnerUnbinder for
   * the same target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the activity until unbind, together with the five clicked views whose listeners it must
   * clear.
   */
  protected static class InnerUnbinder<T extends RescueActivity> implements Unbinder {
    private T target;

    View titleRightView;

    View callRescueView;

    View refreshLocationView;

    View leftBarView;

    View commonProblemsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call fails with IllegalStateException instead of touching the activity again.
     * target is set to null only after the fields are cleared, which is what makes that check work
     * on the next call.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The fields are nulled in bind order, and each click view loses its listener, which drops the
     * listener's hold on the activity.
     */
    protected void unbind(T target) {
      target.titleTv = null;
      target.tvTitleRight = null;
      titleRightView.setOnClickListener(null);
      target.toolbar = null;
      target.tvStoresNum = null;
      target.mapView = null;
      target.imageGridList = null;
      target.tv_word_num = null;
      target.et_input_content = null;
      target.tv_call_rescue = null;
      callRescueView.setOnClickListener(null);
      target.iv_refresh_location = null;
      refreshLocationView.setOnClickListener(null);
      target.mFlowLayout = null;
      leftBarView.setOnClickListener(null);
      commonProblemsView.setOnClickListener(null);
    }
  }
}
