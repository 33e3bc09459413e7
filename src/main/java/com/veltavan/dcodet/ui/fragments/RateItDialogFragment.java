/*
 * Decides on each call to show whether to ask the user to rate the app. It keeps a launch counter,
 * the last prompt time and a disabled flag in the private "APP_RATER" preferences. show raises the
 * counter, and once there have been more than 10 launches and more than 4 days since the last
 * prompt, it resets both and displays this dialog. The rate and no buttons set the disabled flag,
 * so show never prompts again after either; later only dismisses.
 */
package com.veltavan.dcodet.ui.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.widget.StatelessDialogFragment;

import java.util.concurrent.TimeUnit;

public class RateItDialogFragment extends StatelessDialogFragment {

    /**
     * Meant to run once per launch. Example: a stored LAUNCHES of 10 gives launch_count 11. With
     * LAST_PROMPT five days back, the dialog shows and LAUNCHES returns to 0. With LAST_PROMPT
     * three days back, the call only stores 11.
     */
    public static void show(Context context, FragmentManager fm) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        // Bump the counter
        long launch_count = getPreferences(context).getInt("LAUNCHES", 0) + 1;

        // Get time of the last prompt
        long last_prompt_time = getPreferences(context).getLong("LAST_PROMPT", 0);
        long new_prompt_time = System.currentTimeMillis();

        // The first call finds no stored time, so it saves the current time and the four-day wait
        // starts from that call.
        if (last_prompt_time == 0) {
            last_prompt_time = new_prompt_time;
            editor.putLong("LAST_PROMPT", last_prompt_time);
        }

        // Check to display dialog
        boolean show = false;
        // While disabled the counter is not advanced, but a first-time LAST_PROMPT is still
        // written by the commit below.
        if (!getPreferences(context).getBoolean("DISABLED", false)) {
            if (launch_count > 10) {
                if (new_prompt_time > (last_prompt_time + TimeUnit.DAYS.toMillis(4))) {
                    show = true;
                }
            }
            editor.putInt("LAUNCHES", (int) launch_count);
        }

        if (show) {
            // The counters are reset and committed before the dialog is shown, so the wait
            // restarts even when show throws an IllegalStateException, which is caught and
            // dropped.
            editor.putInt("LAUNCHES", 0).putLong("LAST_PROMPT",
                    System.currentTimeMillis()).commit();

            if (context != null) {
                try {
                    new RateItDialogFragment().show(fm, null);
                } catch (IllegalStateException e) {
                }
            }

        } else {
            editor.commit();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("APP_RATER", Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(getActivity().getResources().getDrawable(R.drawable.ic_launcher))
                .setTitle(R.string.rate_popup_title)
                .setMessage(R.string.rate_popup_message)
                .setPositiveButton(R.string.rate_button_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackage = getActivity().getPackageName();
                        try {
                            // Tries the store app through the market URI first and falls back to
                            // the Google Play web page when no activity can handle it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                        }
                        getPreferences(getActivity()).edit().putBoolean("DISABLED", true).commit();
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.rate_button_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.rate_button_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferences(getActivity()).edit().putBoolean("DISABLED", true).commit();
                        dismiss();
                    }
                })
                .create();
    }

}
