/*
 * Fills the manufacturer row holder's name label and nested series list by id, using the same ids
 * as the brand letter row, and returns an unbinder that nulls both. findRequiredView fails on a
 * missing id, and castView converts each view to its field's type. unbind works once; afterwards
 * the target is null and a second call throws.
 */
package com.eldaza.pro.chezhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class ChildSaleingAdapter$ViewHolder$$ViewBinder<T extends ChildSaleingAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and returned last, so the caller gets one tied to this target.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_myCarLetterName, "field 'tvMyCarLetterName'");
    target.tvMyCarLetterName = finder.castView(view, R.id.tv_myCarLetterName, "field 'tvMyCarLetterName'");
    view = finder.findRequiredView(source, R.id.rv_car, "field 'rvCar'");
    target.rvCar = finder.castView(view, R.id.rv_car, "field 'rvCar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChildSaleingAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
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
