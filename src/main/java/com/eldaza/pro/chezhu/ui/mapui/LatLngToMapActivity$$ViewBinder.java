/*
 * Binds three fields of LatLngToMapActivity (title text, toolbar, map view) to their layout views
 * and routes clicks on the left title-bar view to the activity's onClick. bind fills the fields
 * and returns an unbinder that later nulls them and removes the click listener, so unbind must
 * follow bind and may run only once.
 */
package com.eldaza.pro.chezhu.ui.mapui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.eldaza.pro.chezhu.R;

public class LatLngToMapActivity$$ViewBinder<T extends LatLngToMapActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a renamed id fails here instead of leaving a null field.
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.title_toolbar, "field 'toolbar'"), R.id.title_toolbar, "field 'toolbar'");
    target.mapView = finder.castView(finder.findRequiredView(source, R.id.mapView, "field 'mapView'"), R.id.mapView, "field 'mapView'");
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_left, "method 'onClick'");
    // Kept on the unbinder because unbind needs this same view to detach its listener.
    unbinder.leftBarView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding one to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  @SuppressWarnings("ConstantConditions")
  protected static class InnerUnbinder<T extends LatLngToMapActivity> implements Unbinder {
    private T target;

    View leftBarView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is nulled after the first unbind, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.titleTv = null;
      target.toolbar = null;
      target.mapView = null;

      leftBarView.setOnClickListener(null);
    }
  }
}
