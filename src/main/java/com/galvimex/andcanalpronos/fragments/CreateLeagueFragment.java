/*
 * Lets the user name a new league and gather its members, then sends a CREATE_LEAGUE request
 * through loadRequest and reacts to the result. Members come back from the activity's friend
 * picker through setSelectedIds. Any of them that isToInvite accepts are offered a Facebook
 * request dialog, and declining it or getting no request back drops every status-0 user from the
 * selection. A progress dialog is shown once the request is queued and closed by either result
 * callback. The selection and the picker's cache flag are kept across recreation through the
 * saved-state bundle.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.CreateLeagueInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class CreateLeagueFragment extends NetcoDataFragment implements View.OnClickListener {

	protected EditText mEditText;
	private ProgressDialog mProgressDialog;

	private ArrayList<SelectableGraphUser> mSelectedUsers;

	/**
	 * False until the friend picker has been launched once, then true, so every later launch
	 * passes true to launchFriendPicker.
	 */
	private boolean mGetFriendsFromCache;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("get_from_cache", mGetFriendsFromCache);
		outState.putParcelableArrayList("users", mSelectedUsers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The flag is reset before restoring so a fresh view starts at false. With no saved state,
		// mSelectedUsers stays null, which getMemberCount treats as zero members.
		mGetFriendsFromCache = false;
		if (savedInstanceState != null) {
			mGetFriendsFromCache = savedInstanceState.getBoolean("get_from_cache", false);
			mSelectedUsers = savedInstanceState.getParcelableArrayList("users");
		}
		return inflater.inflate(R.layout.fgt_create_league, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(R.id.validateButton).setOnClickListener(this);
		findViewById(R.id.relAddMembers).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.editText);
		mEditText.requestFocus();
		// While mSelectedUsers is null this writes nothing, so the label keeps its layout text
		// until members are picked.
		updateNumberOfMembers();
	}

	public void setSelectedIds(ArrayList<SelectableGraphUser> users) {
		// A null or empty list is ignored and the previous selection is kept. Otherwise it
		// replaces the selection, and a null id string means nobody needs an invite, so no dialog
		// is shown.
		if (users != null && users.size() != 0) {
			mSelectedUsers = users;
			updateNumberOfMembers();
			String inviteIds = getFacebookIDs(users);
			if (inviteIds != null) {
				displayAlertInviteUser(inviteIds);
			}
		}
	}

	private void updateNumberOfMembers() {
		// Guards calls from setSelectedIds that arrive while the fragment has no view.
		if (getView() != null) {
			TextView nameLabel = (TextView) findViewById(R.id.nameLabel);
			if (nameLabel != null && mSelectedUsers != null) {
				nameLabel.setText(getResources().getQuantityString(R.plurals.pronos_membres, getMemberCount(),
						getMemberCount()));
			}
		}
	}

	private int getMemberCount() {
		int count = 0;
		count += mSelectedUsers != null ? mSelectedUsers.size() : 0;
		return count;
	}

	private int getInviteCount() {
		int count = 0;

		if (mSelectedUsers != null) {
			for (SelectableGraphUser u : mSelectedUsers) {
				// Count only not invited friends
				if (isToInvite(u)) {
					count++;
				}
			}
		}
		return count;
	}

	private void displayAlertInviteUser(final String inviteIds) {
		// Recounted from mSelectedUsers rather than from inviteIds, so both come from the same
		// isToInvite filter.
		int inviteCount = getInviteCount();
		if (inviteCount == 0) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String format = getResources().getQuantityString(R.plurals.pronos_invite_membres, inviteCount);
		// With 3 invitees the plural text is formatted with 3. With exactly 1 it is used without
		// formatting.
		if (inviteCount > 1) {
			builder.setMessage(String.format(format, inviteCount));
		} else {
			builder.setMessage(format);
		}
		builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				inviteFriendsDialog(inviteIds);
			}
		});
		builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				cancelInviteFriends();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelInviteFriends();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void cancelInviteFriends() {
		Toast.makeText(getActivity().getApplicationContext(), getString(R.string.pronos_invite_facebook_friends_removed), Toast.LENGTH_SHORT).show();
		// Runs before the label refresh so the shown count already excludes the removed users.
		removeInvitableFriends();
		updateNumberOfMembers();
	}
	
	private void removeInvitableFriends() {
		if (mSelectedUsers != null) {
			ArrayList<SelectableGraphUser> temp = new ArrayList<SelectableGraphUser>();
			for (SelectableGraphUser u : mSelectedUsers) {
				// Keep only users that are not Facebook invitees
				if (u.getStatus() != 0) {
					temp.add(u);
				}
			}
			// Cleared and refilled in place, so the same list object is kept. For example,
			// statuses [0, 1, 0] become [1].
			mSelectedUsers.clear();
			mSelectedUsers.addAll(temp);
		}
	}

	private String getFacebookIDs(ArrayList<SelectableGraphUser> users) {
		String result = null;
		if (users != null) {
			for (SelectableGraphUser u : users) {
				// Build only not invited friends IDs
				if (isToInvite(u)) {
					// For users with ids 11, 22 and 33 where 22 was already invited, the result is
					// "11,33". It is null when nobody qualifies.
					if (result == null) {
						result = u.getId();
					} else {
						result += "," + u.getId();
					}
				}
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private void inviteFriendsDialog(String inviteIds) {
		Bundle params = new Bundle();
		params.putString("message", getString(R.string.pronos_invite_facebook_friends));
		// The comma-joined ids from getFacebookIDs pre-fill the recipients of the request.
		params.putString("to", inviteIds);

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(getActivity(), Session.getActiveSession(),
				params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// Any reported error takes the cancel path, which removes all status-0 users from
				// the selection.
				if (error != null) {
					if (error instanceof FacebookException) {
						cancelInviteFriends();
					} else {
						Toast.makeText(getActivity().getApplicationContext(), "Network Error", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// store the request recipient ids on the invited users
					final String requestId = values.getString("request");
					// A missing request id means no request was sent, so the pending invitees are
					// removed as on a refusal.
					if (requestId != null) {
						if (mSelectedUsers == null) {
							mSelectedUsers = new ArrayList<SelectableGraphUser>();
						}

						// Recipients are matched by position: the i-th user in list order passing the
						// getFacebookIDs filter gets "to[i]". A missing index leaves that invited id null.
						int i = 0;
						for (SelectableGraphUser u : mSelectedUsers) {
							if (isToInvite(u)) {
								String id = values.getString("to[" + i + "]");
								u.setInvitedId(id);
								i++;
							}
						}

					} else {
						cancelInviteFriends();
					}
				}

			}
		}).build();
		requestsDialog.show();
	}

	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case CREATE_LEAGUE:
			ResponseError error = payload.getParcelable("result");
			// Success needs a parsed ResponseError whose error is 0. A null result or a nonzero
			// code shows the server's message when it is non-empty, and the generic creation error
			// otherwise.
			if (error != null && error.error == 0) {
				dismiss();
				Toast.makeText(getActivity(), R.string.pronos_ligue_creation_success, Toast.LENGTH_LONG).show();
				afterLeagueCreated();
			} else {
				dismiss();
				if (error != null && !TextUtils.isEmpty(error.error_msg)) {
					Toast.makeText(getActivity(), error.error_msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), R.string.pronos_league_creation_error, Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	/**
	 * Protected so it can be overridden. The hosting activity must implement CreateLeagueInterface
	 * or the cast throws.
	 */
	protected void afterLeagueCreated() {
		((CreateLeagueInterface) getActivity()).afterLeagueCreated();
	}

	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case CREATE_LEAGUE:
			dismiss();
			Toast.makeText(getActivity(), R.string.pronos_league_creation_error, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Any exception is swallowed, including the NullPointerException raised when no progress
	 * dialog was ever shown.
	 */
	public void dismiss() {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.validateButton) {
			String name = mEditText.getText().toString();
			// The name is sent as typed, even when empty. mSelectedUsers may still be null if no
			// members were picked.
			loadRequest(PronosService.WORKER_TYPE.CREATE_LEAGUE, PronosRequestManagerHelper.createLeagueBundle(name, mSelectedUsers));
			mProgressDialog = Utils.showProgressDialog(getActivity());
		} else if (v.getId() == R.id.relAddMembers) {
			String name = mEditText.getText().toString();
			((CreateLeagueInterface) getActivity()).launchFriendPicker(name, mSelectedUsers, mGetFriendsFromCache);
			mGetFriendsFromCache = true;
			// The local selection is kept as a separate copy after being passed to the picker. The
			// new selection comes back through setSelectedIds.
			if (mSelectedUsers != null) {
				mSelectedUsers = new ArrayList<SelectableGraphUser>(mSelectedUsers);
			}
		}
	}

	/**
	 * A selected friend the Facebook invite is for: status 0, not invited before, and not the
	 * player himself. The count, the invite ids and the matching of the ids sent back all use
	 * it, so they stay in step.
	 */
	private boolean isToInvite(SelectableGraphUser u) {
		return u.getStatus() == 0 && u.getInvitedId() == null
				&& !u.getId().equals(PronosPrefsHelper.getUserId(getActivity()));
	}
}
