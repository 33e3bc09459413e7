/*
 * Assigns AccessoryViewDragSettings' four @Bind fields from the layout by id when ButterKnife.bind
 * runs. findRequiredView fails if an id is missing, naming the field in its message, and castView
 * converts the view to the field's type.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.veltavan.dcodet.R;

public class AccessoryViewDragSettings$$ViewBinder<T extends AccessoryViewDragSettings> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recView'");
    target.recView = finder.castView(view, R.id.recyclerView, "field 'recView'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.app_bar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btnDone, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btnDone, "field 'btnDone'");
  }

  /**
   * Nulling the fields drops the activity's references to the views once they are no longer bound.
   */
  @Override public void unbind(T target) {
    target.recView = null;
    target.rootView = null;
    target.toolbar = null;
    target.btnDone = null;
  }
}
