// Stand-in for the Google Play services error dialog fragment: a plain dialog naming the error code.
package com.google.android.gms.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class b_2 extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int errorCode = getArguments().getInt("dialog_error");
		return new AlertDialog.Builder(getActivity())
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
