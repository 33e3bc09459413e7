/*
 * Binds the views of the editor layout to the fields of a CodeNow instance, and later releases
 * them. bind looks up each view by its resource id in source, casts it to the field's declared
 * type and stores it on target; unbind sets the same fields back to null. Every view is required:
 * a missing id or a view of the wrong type makes the ButterKnife finder throw, naming the field
 * from the description string. The layout, the @Bind fields in CodeNow and this list must
 * therefore change together.
 */
package com.veltavan.dcodet.ui.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.widget.AccessoryView;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.ui.widget.NavView;
import com.rey.material.widget.Spinner;

/**
 * T is bounded by CodeNow, so the fields can be assigned directly on the target without a cast.
 */
public class CodeNow$$ViewBinder<T extends CodeNow> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the 23 fields takes the same two steps: findRequiredView fetches the view or fails,
   * then castView converts it to the field's type, which is inferred from the assignment target.
   * The order of the pairs does not matter, because no step reads a field set earlier.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair overwrites it before it is read.
    View view;
    // The third argument appears only in the failure message, so it must name the field being
    // filled, or a failure will point at the wrong field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fab_run, "field 'fabRun'");
    target.fabRun = finder.castView(view, R.id.fab_run, "field 'fabRun'");
    // The root layout id fills the field that CodeNow uses for snackbars, the background color and
    // the keyboard height measurement.
    view = finder.findRequiredView(source, R.id.activity_main_layout, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.activity_main_layout, "field 'mRootLayout'");
    // et_code_content must be a DcoderEditor in the layout; castView fails at bind time if the
    // layout declares a different view class.
    view = finder.findRequiredView(source, R.id.et_code_content, "field 'etCodeContent'");
    target.etCodeContent = finder.castView(view, R.id.et_code_content, "field 'etCodeContent'");
    view = finder.findRequiredView(source, R.id.et_code_editor_line_number, "field 'etCodeNumber'");
    target.etCodeNumber = finder.castView(view, R.id.et_code_editor_line_number, "field 'etCodeNumber'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.accessory_view, "field 'accessoryView'");
    target.accessoryView = finder.castView(view, R.id.accessory_view, "field 'accessoryView'");
    view = finder.findRequiredView(source, R.id.spinner_language_selector, "field 'spinnerLangSelector'");
    target.spinnerLangSelector = finder.castView(view, R.id.spinner_language_selector, "field 'spinnerLangSelector'");
    view = finder.findRequiredView(source, R.id.rl_options_container, "field 'optionsBar'");
    target.optionsBar = finder.castView(view, R.id.rl_options_container, "field 'optionsBar'");
    view = finder.findRequiredView(source, R.id.et_code_content_scrollview, "field 'editorScrollViewVertical'");
    target.editorScrollViewVertical = finder.castView(view, R.id.et_code_content_scrollview, "field 'editorScrollViewVertical'");
    view = finder.findRequiredView(source, R.id.undo_btn, "field 'undoBtn'");
    target.undoBtn = finder.castView(view, R.id.undo_btn, "field 'undoBtn'");
    view = finder.findRequiredView(source, R.id.clear_btn, "field 'clearBtn'");
    target.clearBtn = finder.castView(view, R.id.clear_btn, "field 'clearBtn'");
    view = finder.findRequiredView(source, R.id.redo_btn, "field 'redoBtn'");
    target.redoBtn = finder.castView(view, R.id.redo_btn, "field 'redoBtn'");
    view = finder.findRequiredView(source, R.id.input_switch, "field 'switchInput'");
    target.switchInput = finder.castView(view, R.id.input_switch, "field 'switchInput'");
    view = finder.findRequiredView(source, R.id.ll_code_output, "field 'codeOutputLayout'");
    target.codeOutputLayout = finder.castView(view, R.id.ll_code_output, "field 'codeOutputLayout'");
    view = finder.findRequiredView(source, R.id.tv_code_output, "field 'tvCodeOutput'");
    target.tvCodeOutput = finder.castView(view, R.id.tv_code_output, "field 'tvCodeOutput'");
    view = finder.findRequiredView(source, R.id.tv_output_title, "field 'tvOutputTitle'");
    target.tvOutputTitle = finder.castView(view, R.id.tv_output_title, "field 'tvOutputTitle'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navView'");
    target.navView = finder.castView(view, R.id.nav_view, "field 'navView'");
    view = finder.findRequiredView(source, R.id.adViewHolder, "field 'adViewHolder'");
    target.adViewHolder = finder.castView(view, R.id.adViewHolder, "field 'adViewHolder'");
    // Here the id and the field name differ: the id hrzptl fills accessoryScrollView.
    view = finder.findRequiredView(source, R.id.hrzptl, "field 'accessoryScrollView'");
    target.accessoryScrollView = finder.castView(view, R.id.hrzptl, "field 'accessoryScrollView'");
    view = finder.findRequiredView(source, R.id.nst_scrollview, "field 'nestedScrollView_output'");
    target.nestedScrollView_output = finder.castView(view, R.id.nst_scrollview, "field 'nestedScrollView_output'");
    view = finder.findRequiredView(source, R.id.iv_output_copy, "field 'ivOutputCopy'");
    target.ivOutputCopy = finder.castView(view, R.id.iv_output_copy, "field 'ivOutputCopy'");
    view = finder.findRequiredView(source, R.id.autoCompleteList, "field 'autoCompleteList'");
    target.autoCompleteList = finder.castView(view, R.id.autoCompleteList, "field 'autoCompleteList'");
  }

  /**
   * Clears the same 23 references that bind set. Any code in CodeNow that runs after unbinding,
   * such as a late network callback, would find null in these fields.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.fabRun = null;
    target.mRootLayout = null;
    target.etCodeContent = null;
    target.etCodeNumber = null;
    target.llContainer = null;
    target.accessoryView = null;
    target.spinnerLangSelector = null;
    target.optionsBar = null;
    target.editorScrollViewVertical = null;
    target.undoBtn = null;
    target.clearBtn = null;
    target.redoBtn = null;
    target.switchInput = null;
    target.codeOutputLayout = null;
    target.tvCodeOutput = null;
    target.tvOutputTitle = null;
    target.navView = null;
    target.adViewHolder = null;
    target.accessoryScrollView = null;
    target.nestedScrollView_output = null;
    target.ivOutputCopy = null;
    target.autoCompleteList = null;
  }
}
