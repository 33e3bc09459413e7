/*
 * Turns a stored theme code into one of four style resources, either applying it to an activity or
 * returning its id. Codes 0, 1 and 2 select the dark, dark blue and light styles; any other code
 * selects AppTheme_NoDial.
 */
package com.veltavan.dcodet.util;

import android.support.v7.app.AppCompatActivity;

import com.veltavan.dcodet.R;

public class ThemeUtils {

    /**
     * setTheme affects only views inflated afterwards, so call this before setContentView.
     */
    public static void applyTheme(int theme, AppCompatActivity activity) {
        switch (theme) {
            case 0: //Dark theme
                activity.setTheme(R.style.AppTheme_DarkNoDial);
                break;

            case 1: //Dark blue theme
                activity.setTheme(R.style.AppTheme_DarkBlueNoDial);
                break;

            case 2: //Light theme
                activity.setTheme(R.style.AppTheme_LightNoDial);
                break;
            // Case 10 gives the same style as the default branch, so 10 and, say, 7 behave alike.
            case 10:  //Default theme
                activity.setTheme(R.style.AppTheme_NoDial);
                break;
            default:  //Default theme
                activity.setTheme(R.style.AppTheme_NoDial);
        }
    }

    public static int getThemeResId(int theme) {
        int id;
        switch (theme) {
            case 0: //Dark theme
                id = R.style.AppTheme_DarkNoDial;
                break;
            case 1: //Dark blue theme
                id = R.style.AppTheme_DarkBlueNoDial;
                break;
            case 2: //Light theme
                id = R.style.AppTheme_LightNoDial;
                break;
            // Mirrors the mapping in applyTheme, so keep both switches in step when adding a
            // theme.
            default:  //Default theme
                id = R.style.AppTheme_NoDial;
        }
        return id;
    }

}
