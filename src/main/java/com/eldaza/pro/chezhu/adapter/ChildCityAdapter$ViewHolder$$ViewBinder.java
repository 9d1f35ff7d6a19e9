/*
 * Fills the city cell holder's single name label by id and returns an unbinder that nulls it.
 * findRequiredView fails when the id is missing from the cell's layout, and castView converts the
 * view to the field's type.
 */
package com.eldaza.pro.chezhu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class ChildCityAdapter$ViewHolder$$ViewBinder<T extends ChildCityAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_myCityName, "field 'tv_myCityName'");
    target.tv_myCityName = finder.castView(view, R.id.tv_myCityName, "field 'tv_myCityName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChildCityAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      // Clearing the target is what makes a second unbind throw instead of running again.
      this.target = null;
    }

    protected void unbind(T target) {

      target.tv_myCityName = null;
    }
  }
}
