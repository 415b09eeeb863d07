/*
 * Opens a modal, indeterminate progress dialog showing the loading string and returns it.
 */
package com.galvimex.andcanal;

import android.app.ProgressDialog;
import android.content.Context;

public class Utils {
	public static ProgressDialog showLoadingDialog(final Context context) {
		return ProgressDialog.show(context, "", context.getString(R.string.chargement), true);
	}
}
