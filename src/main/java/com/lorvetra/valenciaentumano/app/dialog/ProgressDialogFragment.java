/*
 * Keeps the message as a string resource id in the fragment arguments, so the dialog can be
 * rebuilt from them after recreation. onCreateDialog turns that id into text for an indeterminate
 * spinner.
 */
package com.lorvetra.valenciaentumano.app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog showing the string it was made with.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance(int message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		// The value must be a string resource id, because onCreateDialog passes it to getString.
		args.putInt("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(getArguments().getInt("message")));
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return dialog;
	}
}
