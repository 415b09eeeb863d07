// Part of the Facebook sign-in stand-in (the Facebook SDK 3 is not to be had here): the pronos
// "my Facebook account" screen. It shows the signed-in user's picture and name as stored at sign-in
// and signs out the way MonProfilFragment does.
package com.facebook.widget;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.ProfilInterface;
import com.galvimex.andcanalpronos.helpers.DialogHelper;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.asyncimageview.AsyncImageView;

public class MonCompteFacebookFragment extends Fragment implements View.OnClickListener {

	protected static final String TITLE = "title";

	private AlertDialog mConfirmationDialog;

	public static MonCompteFacebookFragment newInstance(boolean showTitle) {
		MonCompteFacebookFragment frag = new MonCompteFacebookFragment();
		frag.setArguments(getArguments(showTitle));
		return frag;
	}

	protected static Bundle getArguments(boolean showTitle) {
		Bundle data = new Bundle();
		data.putBoolean(TITLE, showTitle);
		return data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_mon_compte_facebook, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A false "title" hides both the header and its divider.
		if (!getArguments().getBoolean(TITLE)) {
			view.findViewById(R.id.header).setVisibility(View.GONE);
			view.findViewById(R.id.dividerHorizontal).setVisibility(View.GONE);
		}
		String userId = PronosPrefsHelper.getUserId(getActivity());
		if (userId != null) {
			((AsyncImageView) view.findViewById(R.id.image)).setUrl(IconHelper.getFacebookUserProfileImage(userId));
		}
		((TextView) view.findViewById(R.id.name)).setText(PronosPrefsHelper.getUserName(getActivity()));
		view.findViewById(R.id.deconnectButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		mConfirmationDialog = DialogHelper.showConfirmationDialog(getActivity(), R.string.pronos_confirmation_dialog,
				R.string.pronos_confirmation_deconnexion, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHelper.hideConfirmationDialog(mConfirmationDialog);
						if (getActivity() != null) {
							disconnect();
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						DialogHelper.hideConfirmationDialog(mConfirmationDialog);
					}
				});
	}

	/**
	 * Clears the local login, closes the session and erases its token, then goes back to the splash
	 * screen, or closes a host that cannot go there.
	 */
	private void disconnect() {
		PronosPrefsHelper.disconnectUser(getActivity());
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		if (getActivity() instanceof ProfilInterface) {
			((ProfilInterface) getActivity()).goToSplash();
		} else {
			getActivity().finish();
		}
	}
}
