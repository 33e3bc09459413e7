package com.veltavan.dcodet.ui.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * Shows messages to the user: a Snackbar on a view of the screen, a Toast where only a Context is
 * at hand, or a dialog for an alert.
 */
public class UserInteraction {

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackbarShort(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showMessage(View view, String message) {
        showSnackbar(view, message);
    }

    public static void showError(View view, String message) {
        showSnackbar(view, message);
    }

    /**
     * Stays until the user presses the action, which runs the given Runnable.
     */
    public static void showMessageWithAction(View view, String message, final Runnable action) {
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.run();
                    }
                }).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    /**
     * A dialog with the message and an OK button.
     */
    public static void showAlert(View view, String message) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
