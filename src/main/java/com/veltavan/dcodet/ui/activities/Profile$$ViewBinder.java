/*
 * Links a Profile activity's view fields to the views in its layout, and lets them be released
 * again. bind finds each id in source through the Finder, casts the view to the field's declared
 * type and stores it on the target. unbind clears the same eleven fields. bind must run after the
 * layout has been set, and any field read before bind or after unbind is null.
 */
package com.veltavan.dcodet.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.veltavan.dcodet.R;

/**
 * Bounding T by Profile lets the binder write the package-private view fields of Profile or any
 * subclass of it.
 */
public class Profile$$ViewBinder<T extends com.veltavan.dcodet.ui.activities.Profile> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error that names the quoted field when source has no view with
    // this id. A layout missing any of these ids therefore stops bind at that point instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.llForAvatars, "field 'llForAvatars'");
    target.llForAvatars = finder.castView(view, R.id.llForAvatars, "field 'llForAvatars'");
    view = finder.findRequiredView(source, R.id.profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.etName, "field 'et_name'");
    // The quoted label uses the field name, not the id name (etName versus et_name), and appears
    // only in error messages.
    target.et_name = finder.castView(view, R.id.etName, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.etEmail, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.etPhone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.etLanguage, "field 'et_language'");
    target.et_language = finder.castView(view, R.id.etLanguage, "field 'et_language'");
    view = finder.findRequiredView(source, R.id.etCountry, "field 'et_country'");
    target.et_country = finder.castView(view, R.id.etCountry, "field 'et_country'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tvName, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.fabSave, "field 'fab_save'");
    target.fab_save = finder.castView(view, R.id.fabSave, "field 'fab_save'");
  }

  /**
   * Nulling every field drops the activity's references to its views so the view tree can be
   * freed. Code that touches these fields after this point sees null.
   */
  @Override public void unbind(T target) {
    target.llForAvatars = null;
    target.profileImage = null;
    target.toolbar = null;
    target.et_name = null;
    target.et_email = null;
    target.et_phone = null;
    target.et_language = null;
    target.et_country = null;
    target.tv_name = null;
    target.coordinatorLayout = null;
    target.fab_save = null;
  }
}
