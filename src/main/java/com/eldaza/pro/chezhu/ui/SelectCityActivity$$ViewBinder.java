/*
 * Butter Knife binder for SelectCityActivity. bind looks up each required view in source, casts it
 * and stores it in the activity's fields, then puts a debounced click listener on the back button
 * that calls the activity's onClick. It returns an InnerUnbinder that holds the activity and that
 * button. unbind nulls the same fields and detaches the listener, and may run only once per bind.
 */
package com.eldaza.pro.chezhu.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.widget.CityLetterView;

import core.base.views.recyclerview.AdvanceSwipeRefresh;

public class SelectCityActivity$$ViewBinder<T extends com.eldaza.pro.chezhu.ui.SelectCityActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so the clicked view found below can be stored on it instead of on
    // the activity.
    SelectCityActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source, and the quoted name labels the
    // field in that error; castView then casts to the field's declared type.
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.title_toolbar, "field 'toolbar'"), R.id.title_toolbar, "field 'toolbar'");
    target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.tvDialog = finder.castView(finder.findRequiredView(source, R.id.tv_dialog, "field 'tvDialog'"), R.id.tv_dialog, "field 'tvDialog'");
    target.linelayout_letter = finder.castView(finder.findRequiredView(source, R.id.linelayout_letter, "field 'linelayout_letter'"), R.id.linelayout_letter, "field 'linelayout_letter'");
    target.tvSearchCity = finder.castView(finder.findRequiredView(source, R.id.auto_tv_search_city, "field 'tvSearchCity'"), R.id.auto_tv_search_city, "field 'tvSearchCity'");
    target.cityListView = finder.castView(finder.findRequiredView(source, R.id.city_listView, "field 'cityListView'"), R.id.city_listView, "field 'cityListView'");
    target.cityLetterView = finder.castView(finder.findRequiredView(source, R.id.cityLetterView, "field 'cityLetterView'"), R.id.cityLetterView, "field 'cityLetterView'");
    // Looked up only for the click binding, and held by the unbinder so the listener can later be
    // removed from this exact view.
    unbinder.clickTarget = finder.findRequiredView(source, R.id.title_bar_left, "method 'onClick'");
    unbinder.clickTarget.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Reached only for clicks that the debouncing base class lets through, so a quick double
        // tap yields one onClick.
        target.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can return its own unbinder type.
   */
  protected SelectCityActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new SelectCityActivity$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.eldaza.pro.chezhu.ui.SelectCityActivity> implements Unbinder {
    /**
     * Set to null by unbind and used as the "already cleared" marker.
     */
    private T activity;

    /**
     * Kept so that unbind can detach the listener.
     */
    View clickTarget;

    protected InnerUnbinder(T activity) {
      this.activity = activity;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of clearing again.
      if (this.activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbind(this.activity);
      this.activity = null;
    }

    /**
     * Mirrors bind field by field: any field bound above must also be nulled here.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.titleTv = null;
      target.tvDialog = null;
      target.linelayout_letter = null;
      target.tvSearchCity = null;
      target.cityListView = null;
      target.cityLetterView = null;

      // clickTarget is assigned in bind before the unbinder is returned, so it is set by the time
      // this runs.
      clickTarget.setOnClickListener(null);
    }
  }
}
