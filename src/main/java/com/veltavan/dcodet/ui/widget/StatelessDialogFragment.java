/*
 * Adds the dialog fragment through its own transaction committed with state loss allowed, so show
 * can run after the host has saved its state. It also marks the fragment as shown and not
 * dismissed.
 */
package com.veltavan.dcodet.ui.widget;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class StatelessDialogFragment extends DialogFragment {

    boolean shown;
    boolean dismissed;

    public void show(
            FragmentManager fragmentManager, String tag)
            throws IllegalStateException {
        dismissed = false;
        shown = true;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
