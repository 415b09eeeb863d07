/*
 * Builds and shows a confirmation dialog from the dialog_confirmation layout. The validate button
 * gets the caller's listener, while the cancel button and the close view both run
 * hideDialogRunnable. Nothing here dismisses the dialog on a click, so the listener and the
 * runnable must do it, for example by passing the returned dialog to hideConfirmationDialog.
 */
package com.galvimex.andcanalpronos.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;

public class DialogHelper {
	public static AlertDialog showConfirmationDialog(Context context, int title, int message,
			OnClickListener onValidateListener, final Runnable hideDialogRunnable) {
		// Passing null button texts keeps the labels defined in the layout.
		return showConfirmationDialog(context, context.getString(title), context.getString(message), null,
				null, onValidateListener, hideDialogRunnable);
	}

	public static AlertDialog showConfirmationDialog(final Context context,
			final String title, final String message, final String validateText,
			final String cancelText, final OnClickListener onValidateListener,
			final Runnable hideDialogRunnable) {

		final OnClickListener closeDialog = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hideDialogRunnable must not be null, because it runs on every cancel or close
				// click.
				hideDialogRunnable.run();
			}
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		final LayoutInflater inflater = LayoutInflater.from(context);
		final View dialogView = inflater.inflate(R.layout.dialog_confirmation, null, false);

		((TextView) dialogView.findViewById(R.id.title)).setText(title);
		((TextView) dialogView.findViewById(R.id.message))
				.setText(message);

		final Button validButton = (Button) dialogView
				.findViewById(R.id.validateButton);
		if (!TextUtils.isEmpty(validateText)) {
			validButton.setText(validateText);
		}
		validButton.setOnClickListener(onValidateListener);

		final Button cancelButton = (Button) dialogView
				.findViewById(R.id.cancelButton);
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		cancelButton.setOnClickListener(closeDialog);

		final View imgView = dialogView.findViewById(R.id.close);
		imgView.setOnClickListener(closeDialog);

		builder.setView(dialogView);

		// show() both displays the dialog and returns it, so the caller keeps the instance it
		// needs later to dismiss it.
		return builder.show();
	}

	public static void hideConfirmationDialog(AlertDialog dialog) {
		// A null dialog is ignored, and any exception thrown by dismiss is swallowed.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// failures on dismiss are ignored
		}
	}

}
