/*
 * Fills and clears the four view fields of a ForgotPassword activity for ButterKnife. bind finds
 * each required view by its numeric id in the source and casts it to its field type, and unbind
 * sets the fields back to null.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ForgotPassword$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.ForgotPassword> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing view makes binding fail with the quoted field name instead of leaving the field
    // null.
    view = finder.findRequiredView(source, 2131689638, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689638, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689648, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, 2131689648, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, 2131689661, "field 'etEmail'");
    target.etEmail = finder.castView(view, 2131689661, "field 'etEmail'");
    view = finder.findRequiredView(source, 2131689660, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, 2131689660, "field 'btnSubmit'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.coordinatorLayout = null;
    target.etEmail = null;
    target.btnSubmit = null;
  }
}
