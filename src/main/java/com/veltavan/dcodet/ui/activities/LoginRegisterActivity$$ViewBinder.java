/*
 * Attaches the activity's sixteen view fields to their views and later detaches them. bind looks
 * up each view by its numeric id in the source with findRequiredView, then castView converts it to
 * the field's declared type before it is assigned on the target. The quoted text names the field
 * in the error raised when a view is missing or cannot be cast. unbind sets the same fields back
 * to null, so bind must run before any field is read, and unbind only once the views are no longer
 * used.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

/**
 * The type parameter lets one binder fill the package-visible fields of LoginRegisterActivity or
 * of any subclass of it.
 */
public class LoginRegisterActivity$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.LoginRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are found and cast one at a time in this order, so an exception on one view stops
   * binding and leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same id appears in both calls so that an error names the right view, with the field
    // description passed alongside it.
    view = finder.findRequiredView(source, 2131689662, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, 2131689662, "field 'tabLayout'");
    view = finder.findRequiredView(source, 2131689650, "field 'registerLayout'");
    target.registerLayout = finder.castView(view, 2131689650, "field 'registerLayout'");
    view = finder.findRequiredView(source, 2131689665, "field 'loginLayout'");
    target.loginLayout = finder.castView(view, 2131689665, "field 'loginLayout'");
    view = finder.findRequiredView(source, 2131689648, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, 2131689648, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, 2131689675, "field 'btnFb'");
    target.btnFb = finder.castView(view, 2131689675, "field 'btnFb'");
    view = finder.findRequiredView(source, 2131689682, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, 2131689682, "field 'btnRegister'");
    view = finder.findRequiredView(source, 2131689672, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, 2131689672, "field 'btnLogin'");
    view = finder.findRequiredView(source, 2131689677, "field 'btnSkip'");
    target.btnSkip = finder.castView(view, 2131689677, "field 'btnSkip'");
    view = finder.findRequiredView(source, 2131689668, "field 'etEmailLogin'");
    target.etEmailLogin = finder.castView(view, 2131689668, "field 'etEmailLogin'");
    view = finder.findRequiredView(source, 2131689670, "field 'etPasswordLogin'");
    target.etPasswordLogin = finder.castView(view, 2131689670, "field 'etPasswordLogin'");
    view = finder.findRequiredView(source, 2131689679, "field 'etEmaiRegister'");
    target.etEmaiRegister = finder.castView(view, 2131689679, "field 'etEmaiRegister'");
    view = finder.findRequiredView(source, 2131689680, "field 'etEmailReEnterRegister'");
    target.etEmailReEnterRegister = finder.castView(view, 2131689680, "field 'etEmailReEnterRegister'");
    view = finder.findRequiredView(source, 2131689678, "field 'etNameRegister'");
    target.etNameRegister = finder.castView(view, 2131689678, "field 'etNameRegister'");
    view = finder.findRequiredView(source, 2131689681, "field 'etPasswordRegister'");
    target.etPasswordRegister = finder.castView(view, 2131689681, "field 'etPasswordRegister'");
    view = finder.findRequiredView(source, 2131689673, "field 'tvForgotPass'");
    target.tvForgotPass = finder.castView(view, 2131689673, "field 'tvForgotPass'");
    view = finder.findRequiredView(source, 2131689676, "field 'googleSignInButton'");
    target.googleSignInButton = finder.castView(view, 2131689676, "field 'googleSignInButton'");
  }

  /**
   * Clears every field that bind assigned, dropping the references to the views; any read of these
   * fields afterwards gives null.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.registerLayout = null;
    target.loginLayout = null;
    target.coordinatorLayout = null;
    target.btnFb = null;
    target.btnRegister = null;
    target.btnLogin = null;
    target.btnSkip = null;
    target.etEmailLogin = null;
    target.etPasswordLogin = null;
    target.etEmaiRegister = null;
    target.etEmailReEnterRegister = null;
    target.etNameRegister = null;
    target.etPasswordRegister = null;
    target.tvForgotPass = null;
    target.googleSignInButton = null;
  }
}
