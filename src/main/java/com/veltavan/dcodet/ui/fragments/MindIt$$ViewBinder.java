/*
 * Binds MindIt's three view fields. bind looks up each required view by id in the source and casts
 * it to the field's type, and unbind sets the same fields back to null.
 */
package com.veltavan.dcodet.ui.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.veltavan.dcodet.R;

/**
 * Fragment Binding for MindIt.java - for finding views
 */
public class MindIt$$ViewBinder<T extends MindIt> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the id is missing from the layout,
        // so all three ids must exist in the inflated view.
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.vp_1, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.vp_1, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.mind_it_root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.mind_it_root_layout, "field 'rootLayout'");
    }

    @Override public void unbind(T target) {
        target.tabLayout = null;
        target.viewPager = null;
        target.rootLayout = null;
    }
}
