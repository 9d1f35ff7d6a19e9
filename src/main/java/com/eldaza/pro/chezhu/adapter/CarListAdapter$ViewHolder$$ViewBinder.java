/*
 * Fills a CarListAdapter row holder's letter label and nested brand grid from the row view, and
 * returns an unbinder that clears both fields. Each view is found by id with findRequiredView,
 * which fails when the id is missing, and is then cast to the field's type with castView.
 */
package com.eldaza.pro.chezhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class CarListAdapter$ViewHolder$$ViewBinder<T extends CarListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups and returned after them, so the caller gets one
    // that holds the target whose fields were just set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_myCarLetterName, "field 'tvHintName'");
    target.tvHintName = finder.castView(view, R.id.tv_myCarLetterName, "field 'tvHintName'");
    view = finder.findRequiredView(source, R.id.rv_car, "field 'rvCar'");
    target.rvCar = finder.castView(view, R.id.rv_car, "field 'rvCar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CarListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and fails here, instead of nulling the fields
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      this.target = null;
    }

    protected void unbind(T target) {

      target.tvHintName = null;
      target.rvCar = null;
    }
  }
}
