/*
 * Binds the one text view of a StopSaleChildAdapter.ViewHolder: bind looks up the required view by
 * its id, casts it into tv_myCityName and returns an unbinder, and that unbinder's unbind clears
 * the field.
 */
package com.eldaza.pro.chezhu.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.eldaza.pro.chezhu.R;

public class StopSaleChildAdapter$ViewHolder$$ViewBinder<T extends StopSaleChildAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is missing from the layout; the quoted field name is used
    // in that message.
    view = finder.findRequiredView(source, R.id.tv_myCityName, "field 'tv_myCityName'");
    target.tv_myCityName = finder.castView(view, R.id.tv_myCityName, "field 'tv_myCityName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends StopSaleChildAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws here instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tv_myCityName = null;
    }
  }
}
