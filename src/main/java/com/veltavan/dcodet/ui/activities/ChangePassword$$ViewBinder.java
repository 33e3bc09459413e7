/*
 * Fills and clears the view fields of a ChangePassword activity for ButterKnife. bind looks up
 * each required view by its numeric id in the given source, casts it to the field's type and
 * stores it on the target. unbind sets the same six fields back to null, so the target keeps no
 * view references afterwards.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ChangePassword$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.ChangePassword> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these views stops binding instead of leaving a field null.
    view = finder.findRequiredView(source, 2131689638, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689638, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689648, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, 2131689648, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, 2131689652, "field 'etOldPass'");
    target.etOldPass = finder.castView(view, 2131689652, "field 'etOldPass'");
    view = finder.findRequiredView(source, 2131689653, "field 'etNewPass'");
    target.etNewPass = finder.castView(view, 2131689653, "field 'etNewPass'");
    view = finder.findRequiredView(source, 2131689654, "field 'etRetypePass'");
    target.etRetypePass = finder.castView(view, 2131689654, "field 'etRetypePass'");
    view = finder.findRequiredView(source, 2131689655, "field 'btnChangePass'");
    target.btnChangePass = finder.castView(view, 2131689655, "field 'btnChangePass'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.coordinatorLayout = null;
    target.etOldPass = null;
    target.etNewPass = null;
    target.etRetypePass = null;
    target.btnChangePass = null;
  }
}
