/*
 * Binds the rvSaleing and rvStopSale nested lists of a SeriesAdapter holder by id through
 * ButterKnife's Finder and returns an unbinder that nulls both. findRequiredView fails on a layout
 * missing either id, and castView stores each view as a RecyclerView field.
 */
package com.eldaza.pro.chezhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class SeriesAdapter$ViewHolder$$ViewBinder<T extends SeriesAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv_saleing, "field 'rvSaleing'");
    target.rvSaleing = finder.castView(view, R.id.rv_saleing, "field 'rvSaleing'");
    view = finder.findRequiredView(source, R.id.rv_stop_sale, "field 'rvStopSale'");
    target.rvStopSale = finder.castView(view, R.id.rv_stop_sale, "field 'rvStopSale'");
    return unbinder;
  }

  /** Creates the unbinder for the bound target. **/
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SeriesAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, making a repeat call throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.rvSaleing = null;
      target.rvStopSale = null;
    }
  }
}
