package fr.evrenex.cansso.sdkandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.webview.actions.SdkProtocolActivity;
import fr.evrenex.cansso.sdkandroid.webview.actions.SendActivation;

/**
 * classe utilitaire qui permet d'afficher les différents types de messages
 * informatifs à la place des vues du SDK.
 */
public class PassAlertDialog {

	/**
	 * Holds the dialog shown last. showDialog sets it, and every button listener dismisses through
	 * it.
	 */
	protected static AlertDialog CURRENT_ALERT_DIALOG;

	/**
	 * afiche l'alerte de compte non validé.
	 * 
	 * @param parentActivity
	 *            activité android qui appelle cette fonction
	 * @param parentFragment
	 *            fragment appelant, ou null
	 * @param requestCode
	 *            identifiant de la requête, transmis à onActivityResult.
	 */
	public static void showInactiveAccountAlert(Activity parentActivity,
			Fragment parentFragment, int requestCode) {
		// Read when the alert is built. A null address is concatenated as the text "null".
		String email = PassManager.getEmail();
		String message = "Lors de votre inscription, un e-mail d'activation de votre compte vous a été envoyé à l'adresse "
				+ email + ".";
		// The order here is the top-to-bottom order on screen. The OK button here returns 2060,
		// while the single-button alerts below return 2052.
		Button[] buttons = {
				sendActivationButton(parentActivity, parentFragment,
						requestCode),
				modifyEmailButton(parentActivity, parentFragment, requestCode),
				okButton(parentActivity, parentFragment, requestCode,
						2060) };
		showDialog(parentActivity, "Votre compte n'est pas activé", message,
				buttons);
	}

	/**
	 * afiche l'alerte de compte bloqué.
	 * 
	 * @param parentActivity
	 *            activité android qui appelle cette fonction
	 * @param parentFragment
	 *            fragment appelant, ou null
	 * @param requestCode
	 *            identifiant de la requête, transmis à onActivityResult.
	 */
	public static void showBlockedAccountAlert(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode) {
		// A single OK button that reports 2052 through SdkProtocolActivity, like the other
		// informative alerts.
		Button[] buttons = {
				okButton(parentActivity, parentFragment, requestCode,
						2052) };
		showDialog(parentActivity, "Compte bloqué",
				"En raison d'un grand nombre de tentatives erronées, votre compte CANAL est bloqué pour 24 heures.\n"
						+ "Pour le débloquer, vous pouvez procéder à la réinitialisation de de votre mot de passe.",
				buttons);
	}

	/**
	 * afiche l'alerte d'erreur lors de l'envoi de l'email d'activation.
	 * 
	 * @param parentActivity
	 *            activité android qui appelle cette fonction
	 * @param parentFragment
	 *            fragment appelant, ou null
	 * @param requestCode
	 *            identifiant de la requête, transmis à onActivityResult.
	 */
	public static void showSendActivationErrorAlert(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode) {
		Button[] buttons = {
				okButton(parentActivity, parentFragment, requestCode,
						2052) };
		showDialog(parentActivity, "Votre compte n'est pas activé",
				"L'envoi de l'e-mail vous permettant de poursuivre a échoué. "
						+ "Veuillez réessayer ultérieurement.", buttons);
	}

	/**
	 * afiche une information indiquant que la liaison entre un compte facebook
	 * et un compte CANAL a bien été prise en compte.
	 * 
	 * @param parentActivity
	 *            activité android qui appelle cette fonction
	 * @param parentFragment
	 *            fragment appelant, ou null
	 * @param requestCode
	 *            identifiant de la requête.
	 */
	public static void showFacebookLinkInfo(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode) {
		Button[] buttons = {
				okButton(parentActivity, parentFragment, requestCode,
						2052) };
		showDialog(parentActivity, "Information",
				"Votre compte Facebook a bien été associé à votre Compte CANAL.",
				buttons);
	}

	/**
	 * afiche une information indiquant que la création d'un compte CANAL à
	 * partir d'un compte facebook a bien été prise en compte.
	 * 
	 * @param parentActivity
	 *            activité android qui appelle cette fonction
	 * @param parentFragment
	 *            fragment appelant, ou null
	 * @param requestCode
	 *            identifiant de la requête.
	 */
	public static void showFacebookCreateAccountInfo(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode) {
		Button[] buttons = {
				okButton(parentActivity, parentFragment, requestCode,
						2052) };
		showDialog(
				parentActivity,
				"Information",
				"Votre Compte CANAL a été créé avec succès.\nMerci d'avoir créé votre compte.\n"
						+ "Votre compte Facebook a bien été associé à votre Compte CANAL.",
				buttons);
	}

	/**
	 * Not cancelable, so back or an outside touch does not close it. One of the given buttons must
	 * dismiss it. The buttons are stacked vertically in array order.
	 */
	private static void showDialog(Activity parentActivity, String title,
			String message, Button[] buttons) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				parentActivity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false);
		LinearLayout layout = new LinearLayout(parentActivity);
		alertDialogBuilder.setView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (Button b : buttons) {
			layout.addView(b);
		}
		// show() creates and displays the dialog. The listeners read this field on click, which
		// the same thread handles only after this assignment.
		CURRENT_ALERT_DIALOG = alertDialogBuilder.show();
	}

	private static Button okButton(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode,
			final int resultCode) {
		return makeButton("OK", parentActivity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss first, then start SdkProtocolActivity with the result code. requestCode
				// is returned to the caller's onActivityResult.
				CURRENT_ALERT_DIALOG.dismiss();
				Intent intent = new Intent(parentActivity,
						SdkProtocolActivity.class);
				intent.putExtra("resultCode", resultCode);
				// Starting from the fragment when one is given makes the fragment's
				// onActivityResult receive requestCode, not only the activity's.
				if (parentFragment != null) {
					parentFragment.startActivityForResult(intent,
							requestCode);
				} else {
					parentActivity.startActivityForResult(intent,
							requestCode);
				}
			}
		});
	}

	private static Button modifyEmailButton(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode) {
		return makeButton("Modifier l'adresse e-mail", parentActivity,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CURRENT_ALERT_DIALOG.dismiss();
						// The change-of-address screen is delegated with the same caller pair and
						// request code.
						PassManager.displayChangeEmailView(parentActivity,
								parentFragment, requestCode);
					}
				});
	}

	private static Button sendActivationButton(final Activity parentActivity,
			final Fragment parentFragment, final int requestCode) {
		return makeButton("Renvoyer l'e-mail", parentActivity,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CURRENT_ALERT_DIALOG.dismiss();
						Intent intent = new Intent(parentActivity,
								SendActivation.class);
						// SendActivation receives this extra key and value exactly as written.
						intent.putExtra("p@ssSdkInternRequiredParam_321", 2052);
						if (parentFragment != null) {
							parentFragment.startActivityForResult(intent,
									requestCode);
						} else {
							parentActivity.startActivityForResult(intent,
									requestCode);
						}
					}
				});
	}

	/**
	 * The buttons are built in the activity's context. The name okButton is used for every button,
	 * not only OK.
	 */
	private static Button makeButton(String text, Activity parentActivity,
			android.view.View.OnClickListener onClickListener) {
		Button okButton = new Button(parentActivity);
		okButton.setText(text);
		okButton.setOnClickListener(onClickListener);
		return okButton;
	}
}
