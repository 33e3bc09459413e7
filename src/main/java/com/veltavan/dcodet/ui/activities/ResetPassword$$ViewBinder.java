/*
 * Butter Knife binder for ResetPassword that finds five required views by id in the source, casts
 * each to its field's type and stores it on the target. unbind sets the same five fields back to
 * null. A missing view makes binding fail with the quoted field description.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

public class ResetPassword$$ViewBinder<T extends ResetPassword> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689638, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689638, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689648, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, 2131689648, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, 2131689653, "field 'etNewPass'");
    target.etNewPass = finder.castView(view, 2131689653, "field 'etNewPass'");
    view = finder.findRequiredView(source, 2131689724, "field 'etCode'");
    target.etCode = finder.castView(view, 2131689724, "field 'etCode'");
    view = finder.findRequiredView(source, 2131689655, "field 'btnChangePass'");
    target.btnChangePass = finder.castView(view, 2131689655, "field 'btnChangePass'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.coordinatorLayout = null;
    target.etNewPass = null;
    target.etCode = null;
    target.btnChangePass = null;
  }
}
