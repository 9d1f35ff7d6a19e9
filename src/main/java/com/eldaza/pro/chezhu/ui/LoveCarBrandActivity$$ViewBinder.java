/*
 * Binds the love-car brand screen's views and back-button click onto a LoveCarBrandActivity and
 * returns an object that later releases them. bind looks up seven required views by id, casts each
 * one and stores it in the matching activity field. It then wires the title bar's left button to
 * the activity's onClick. The returned InnerUnbinder keeps the target and that button. Calling
 * unbind once nulls the fields and detaches the listener.
 */
package com.eldaza.pro.chezhu.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.widget.CarLetterView;

public class LoveCarBrandActivity$$ViewBinder<T extends LoveCarBrandActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that the back-button view found below can be
    // stored on it for later cleanup.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field in the error raised when the id is missing from the
    // inflated layout, so binding fails fast rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.title_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.title_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.auto_tv_search_car, "field 'tvSearchCity'");
    target.tvSearchCity = finder.castView(view, R.id.auto_tv_search_car, "field 'tvSearchCity'");
    view = finder.findRequiredView(source, R.id.car_listView, "field 'carListView'");
    target.carListView = finder.castView(view, R.id.car_listView, "field 'carListView'");
    view = finder.findRequiredView(source, R.id.linelayout_letter_car, "field 'linelayout_letter'");
    target.linelayout_letter = finder.castView(view, R.id.linelayout_letter_car, "field 'linelayout_letter'");
    view = finder.findRequiredView(source, R.id.tv_car_dialog, "field 'tvDialog'");
    target.tvDialog = finder.castView(view, R.id.tv_car_dialog, "field 'tvDialog'");
    view = finder.findRequiredView(source, R.id.carLetterView, "field 'carLetterView'");
    target.carLetterView = finder.castView(view, R.id.carLetterView, "field 'carLetterView'");
    // This view feeds a method binding rather than a field, so the unbinder is the only place it
    // is kept.
    view = finder.findRequiredView(source, R.id.title_bar_left, "method 'onClick'");
    unbinder.backButton = view;
    // Butter Knife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so a double tap cannot call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T t) {
    return new InnerUnbinder<>(t);
  }

  /**
   * Holds the bound activity until unbind runs; a null target marks the bindings as already
   * released.
   */
  protected static class InnerUnbinder<T extends LoveCarBrandActivity> implements Unbinder {
    private T target;

    View backButton;

    protected InnerUnbinder(T target) {this.target = target;}

    @Override
    public final void unbind() {
      // A second unbind call throws instead of silently running twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.titleTv = null;
      target.toolbar = null;
      target.tvSearchCity = null;
      target.carListView = null;
      target.linelayout_letter = null;
      target.tvDialog = null;
      target.carLetterView = null;
      // Clearing the listener stops the button's anonymous listener from keeping a reference to
      // the activity.
      backButton.setOnClickListener(null);
    }
  }
}
