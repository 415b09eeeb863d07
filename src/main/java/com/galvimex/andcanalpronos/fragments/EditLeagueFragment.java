/*
 * Edits or deletes the league passed in the "league" argument. The member list starts as that
 * league's own users list, or as the saved selection after recreation. Validate sends EDIT_LEAGUE
 * with the league id, the name and the members. Delete asks for confirmation first and then sends
 * DELETE_LEAGUE. Both requests share the response handling: on success the activity gets
 * RESULT_CODE_LEAVE and afterLeagueCreated is called. Member picking and Facebook invites work as
 * in league creation, with the new selection arriving through onMembersSelected, which also
 * enables validate.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.CreateLeagueInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.DialogHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class EditLeagueFragment extends NetcoDataFragment implements View.OnClickListener {

	protected League mLeague;

	private ProgressDialog mProgressDialog;

	private AlertDialog mConfirmationDialog;

	private Button mValidateButton;

	/**
	 * Set as the activity result after a successful edit or delete.
	 */
	public static final int RESULT_CODE_LEAVE = 14;

	protected ArrayList<SelectableGraphUser> mSelectedUsers;

	private boolean mGetFriendsFromCache;

	public static EditLeagueFragment newInstance(League league) {
		EditLeagueFragment frag = new EditLeagueFragment();
		Bundle args = new Bundle();
		args.putParcelable("league", league);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Builds the same arguments bundle that newInstance attaches, without creating a fragment.
	 */
	public static Bundle getArguments(League league) {
		Bundle b = new Bundle();
		b.putParcelable("league", league);
		return b;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("get_from_cache", mGetFriendsFromCache);
		outState.putParcelableArrayList("users", mSelectedUsers);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "league" argument is required, because reading its users throws when it is absent.
		mLeague = getArguments().getParcelable("league");
		// This is the league's own list, so until a new selection replaces it, in-place removals
		// by removeInvitableFriends also change mLeague.users.
		mSelectedUsers = mLeague.users;
		mGetFriendsFromCache = false;
		if (savedInstanceState != null) {
			mGetFriendsFromCache = savedInstanceState.getBoolean("get_from_cache", false);
			// A recreated form keeps the members picked before, not yet saved.
			mSelectedUsers = savedInstanceState.getParcelableArrayList("users");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_edit_league, container, false);
	}

	public void setLeague(League league) {
		this.mLeague = league;
		// Discards any picked members in favour of the new league's users. The view must already
		// exist, since the name field is written straight away.
		mSelectedUsers = mLeague.users;
		EditText edit = (EditText) findViewById(R.id.editText);
		edit.setText(mLeague.name);
		updateNumberOfMembers();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(R.id.deleteButton).setOnClickListener(this);
		updateNumberOfMembers();
		mValidateButton = (Button) findViewById(R.id.validateButton);
		mValidateButton.setOnClickListener(this);
		findViewById(R.id.relAddMembers).setOnClickListener(this);
		EditText edit = (EditText) findViewById(R.id.editText);
		// The name is filled in before the watcher is attached, so the initial text does not
		// enable validate.
		edit.setText(mLeague.name);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Validate is enabled once the text differs from the league name. Typing the
				// original name back does not disable it again.
				if (s == null || !mLeague.name.equals(s.toString())) {
					mValidateButton.setEnabled(true);
				}
			}
		});
	}

	private int getMemberCount() {
		int count = 0;
		count += mSelectedUsers != null ? mSelectedUsers.size() : 0;
		return count;
	}

	private void updateNumberOfMembers() {
		TextView nameLabel = (TextView) findViewById(R.id.nameLabel);
		if (nameLabel != null && mSelectedUsers != null) {
			nameLabel.setText(getResources().getQuantityString(R.plurals.pronos_membres, getMemberCount(),
					getMemberCount()));
		}
	}

	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle payload) {
		ResponseError error = null;
		switch (workerType) {
		case EDIT_LEAGUE:
		case DELETE_LEAGUE:
			// Edit and delete differ only in the success message. Everything else is shared.
			boolean edit = PronosService.WORKER_TYPE.EDIT_LEAGUE.equals(workerType);
			error = payload.getParcelable("result");
			if (error != null && error.error == 0) {
				dismiss();
				if (edit) {
					Toast.makeText(getActivity(), R.string.pronos_ligue_edition_success, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), R.string.pronos_ligue_deletion_success, Toast.LENGTH_LONG).show();
				}
				// The result code is set before the activity is notified, so it is in place if the
				// activity finishes there.
				getActivity().setResult(RESULT_CODE_LEAVE);
				((CreateLeagueInterface) getActivity()).afterLeagueCreated();
			} else {
				dismiss();
				if (error != null && !TextUtils.isEmpty(error.error_msg)) {
					Toast.makeText(getActivity(), error.error_msg, Toast.LENGTH_LONG).show();
				} else {
					// Without a server message, a connection error is shown for a failed edit or
					// delete alike.
					Toast.makeText(getActivity(), R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case EDIT_LEAGUE:
		case DELETE_LEAGUE:
			dismiss();
			Toast.makeText(getActivity(), R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
			break;
		}
	}

	public void dismiss() {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.deleteButton) {
			// The dialog is kept in a field so both of its callbacks can hide it.
			mConfirmationDialog = DialogHelper.showConfirmationDialog(getActivity(), R.string.pronos_confirmation_dialog,
					R.string.pronos_confirmation_suppression_ligue, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogHelper.hideConfirmationDialog(mConfirmationDialog);
							// Deletion sends only the league id. The progress dialog opens after
							// the request is queued.
							loadRequest(PronosService.WORKER_TYPE.DELETE_LEAGUE, PronosRequestManagerHelper.deleteLeagueBundle(mLeague.id_league));
							mProgressDialog = Utils.showProgressDialog(getActivity());

						}
					}, new Runnable() {

						@Override
						public void run() {
							DialogHelper.hideConfirmationDialog(mConfirmationDialog);
						}
					});
		} else if (v.getId() == R.id.validateButton) {
			String name = ((EditText) findViewById(R.id.editText)).getText().toString();
			// The members are sent along with the name even when they did not change.
			loadRequest(PronosService.WORKER_TYPE.EDIT_LEAGUE, PronosRequestManagerHelper.editLeagueBundle(mLeague.id_league, name,
					mSelectedUsers));
			mProgressDialog = Utils.showProgressDialog(getActivity());
		} else if (v.getId() == R.id.relAddMembers) {
			String name = ((EditText) findViewById(R.id.editText)).getText().toString();
			((CreateLeagueInterface) getActivity()).launchFriendPicker(name, mSelectedUsers, mGetFriendsFromCache);
			// From now on the picker is asked to use its cached friends.
			mGetFriendsFromCache = true;
		}
	}

	public void onMembersSelected(ArrayList<SelectableGraphUser> users) {
		// Unlike creation, an empty list is accepted and replaces the selection. A null list
		// leaves the label unchanged, because updateNumberOfMembers skips null.
		mSelectedUsers = users;
		mValidateButton.setEnabled(true);
		updateNumberOfMembers();
		final String inviteIds = getFacebookIDs(users);
		if (inviteIds != null) {
			displayAlertInviteUser(inviteIds);
		}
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
		int inviteCount = getInviteCount();
		// With nobody to invite the dialog is skipped, and the selection keeps its status-0 users.
		if (inviteCount == 0) {
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String format = getResources().getQuantityString(R.plurals.pronos_invite_membres, inviteCount);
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
			// In-place rewrite, so a list shared with mLeague.users is trimmed as well.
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
					// The ids are joined in list order. That order is what the positional matching
					// in the completion listener relies on.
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
		params.putString("to", inviteIds);

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(getActivity(), Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Every reported error goes through cancelInviteFriends, removing the
						// pending invitees.
						if (error != null) {
							if (error instanceof FacebookException) {
								cancelInviteFriends();
							} else {
								Toast.makeText(getActivity().getApplicationContext(), "Network Error",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// store the request recipient ids on the invited users
							final String requestId = values.getString("request");
							// Only a returned request id counts as a sent invite. Without one, the
							// invitees are dropped.
							if (requestId != null) {
								if (mSelectedUsers == null) {
									mSelectedUsers = new ArrayList<SelectableGraphUser>();
								}
								
								// Positional match: the i-th invitee in list order, filtered as in
								// getFacebookIDs, gets "to[i]". A missing index leaves that invited id null.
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
