/*
 * The page's position is kept in the fragment arguments, so a page rebuilt by the system still
 * knows its theme. onCreateView uses that index in both THEMES and NAMES and inflates the preview
 * under that theme. The button stores the theme value through PrefsHelper and restarts Home in a
 * fresh task.
 */
package com.veltavan.dcodet.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

/**
 * One page of ThemeSelect: a preview drawn in one theme and a button that makes it the app's
 * theme. Pages 0 to 3 are the stored values 0 (dark), 1 (dark blue), 2 (light) and 10 (default).
 */
public class ThemeDetail extends Fragment {
    /**
     * Parallel to NAMES: index i gives both the stored theme value and its title, so the two
     * arrays must keep the same length and order; e.g. position 3 stores 10.
     */
    static final int[] THEMES = {0, 1, 2, 10};
    static final int[] NAMES = {R.string.theme_name_dark, R.string.theme_name_dark_blue,
            R.string.theme_name_light, R.string.theme_name_default};

    /**
     * The empty constructor lets the system recreate the fragment; the position then comes back
     * from the saved arguments.
     */
    public ThemeDetail() {
    }

    @SuppressLint("ValidFragment")
    public ThemeDetail(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be 0 to 3; any other position fails in the array lookups below.
        final int position = getArguments().getInt("position");
        // The preview is inflated under the previewed theme, not the current one.
        LayoutInflater themed = inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(), ThemeUtils.getThemeResId(THEMES[position])));
        View view = themed.inflate(R.layout.fragment_theme_detail, container, false);
        ((TextView) view.findViewById(R.id.theme_title)).setText(NAMES[position]);
        Button apply = (Button) view.findViewById(R.id.apply_theme);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.setCurrentTheme(getActivity(), THEMES[position]);
                // Every open screen is dropped so that each one is built again in the new theme.
                Intent home = new Intent(getActivity(), Home.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
                getActivity().finish();
            }
        });
        return view;
    }
}
