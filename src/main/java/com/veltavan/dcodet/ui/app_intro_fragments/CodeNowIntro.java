/*
 * Fragment that only inflates the CodeNow intro layout; it holds no state or logic.
 */
package com.veltavan.dcodet.ui.app_intro_fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavan.dcodet.R;

/**
 * A fragment used for introducing CodeNow to the user
 */
public class CodeNowIntro extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_intro_codenow, container, false);
	}
}
