/*
 * Fills a CityListAdapter2 holder's label and nested list fields by id through ButterKnife's
 * Finder and returns an unbinder for them. The label is stored in tvHintName but found under
 * tv_myCarLetterName, so the row layout must have that id. findRequiredView fails when either view
 * is missing.
 */
package com.eldaza.pro.chezhu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class CityListAdapter2$ViewHolder$$ViewBinder<T extends CityListAdapter2.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_myCarLetterName, "field 'tvHintName'");
    target.tvHintName = finder.castView(view, R.id.tv_myCarLetterName, "field 'tvHintName'");
    view = finder.findRequiredView(source, R.id.rv_car, "field 'rvCar'");
    target.rvCar = finder.castView(view, R.id.rv_car, "field 'rvCar'");
    return unbinder;
  }

  /** Creates the unbinder for the bound target. **/
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CityListAdapter2.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind finds the target already null and throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Nulling both fields drops the holder's references to the row's views.
     */
    protected void unbind(T target) {
      target.tvHintName = null;
      target.rvCar = null;
    }
  }
}
