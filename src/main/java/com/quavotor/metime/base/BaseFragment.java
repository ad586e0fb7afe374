package com.quavotor.metime.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Base for the home tabs. Holds the fragment-side twin of BaseActivity's keyboard helper.
 */
public class BaseFragment extends Fragment {

	public void showInputMethod(View view) {
		// Without an activity there is no window to show the keyboard in, so nothing happens.
		if(getActivity() == null)
			return;

		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMethodManager != null)
			inputMethodManager.showSoftInput(view, 0);
	}
}
