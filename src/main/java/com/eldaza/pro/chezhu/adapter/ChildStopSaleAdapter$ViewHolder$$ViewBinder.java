/*
 * Binds the two views of a ChildStopSaleAdapter row holder through ButterKnife's Finder and
 * returns an unbinder that clears them again. bind looks up each view by id, fails through
 * findRequiredView when the id is absent, casts the view and stores it in the holder's field.
 * unbind nulls the same fields and can run only once.
 */
package com.eldaza.pro.chezhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class ChildStopSaleAdapter$ViewHolder$$ViewBinder<T extends ChildStopSaleAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_myCarLetterName, "field 'tvMyCarLetterName'");
    target.tvMyCarLetterName = finder.castView(view, R.id.tv_myCarLetterName, "field 'tvMyCarLetterName'");
    view = finder.findRequiredView(source, R.id.rv_car, "field 'rvCar'");
    target.rvCar = finder.castView(view, R.id.rv_car, "field 'rvCar'");
    return unbinder;
  }

  /** Creates the unbinder for the bound target. **/
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChildStopSaleAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so this guard turns a repeated unbind into an
      // IllegalStateException instead of a silent no-op.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.tvMyCarLetterName = null;
      target.rvCar = null;
    }
  }
}
