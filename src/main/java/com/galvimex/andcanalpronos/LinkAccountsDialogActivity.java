/*
 * The Facebook UiLifecycleHelper has to receive every lifecycle call, so each override forwards to
 * it after the base call. Only the session status callback starts the chain; each later step runs
 * from the previous step's success callback. Every path that ends the chain dismisses the progress
 * dialog shown in afterUserAuth. A failed registration keeps the activity open with no result,
 * while a failed team load closes it as not logged in.
 */
package com.galvimex.andcanalpronos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.galvimex.andcanalpronos.abstracts.NetcoDataActivity;
import com.galvimex.andcanalpronos.bo.FavoriteTeam;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the Canal account given in the email_canal, token_canal and id_user_canal extras to the
 * pronos account of the Facebook user who signs in here. The chain runs: session opens, the user
 * is fetched, the Facebook user is registered together with the Canal account, then the favourite
 * team is loaded. The caller gets AuthentDialogActivity's RESULT_* codes back.
 */
public class LinkAccountsDialogActivity extends NetcoDataActivity implements View.OnClickListener {

	/**
	 * Created in onCreate; every lifecycle override forwards to it.
	 */
	private UiLifecycleHelper mUiHelper;

	/**
	 * Shown once the session opens and dismissed by whichever path ends the chain.
	 */
	private ProgressDialog mProgressDialog;

	private String mEmailCanal;
	private String mTokenCanal;
	/**
	 * -1 when the caller passed no id_user_canal extra.
	 */
	private int mUserIdCanal;

	/**
	 * Only an opened session goes on with the link.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Other states, closed or failed ones among them, are ignored, so a failed login
			// leaves the dialog as it is.
			if (state.isOpened()) {
				afterUserAuth(session);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// statusCallback runs on session state changes, including a session opened through the
		// login button.
		mUiHelper = new UiLifecycleHelper(this, statusCallback);
		mUiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_link_accounts);

		// A missing string extra gives null, which is passed on to registration as is.
		mEmailCanal = getIntent().getStringExtra("email_canal");
		mTokenCanal = getIntent().getStringExtra("token_canal");
		mUserIdCanal = getIntent().getIntExtra("id_user_canal", -1);

		LoginButton login = (LoginButton) findViewById(R.id.login_button);
		List<String> permissions = new ArrayList<String>();
		// Read permissions asked for at login: email and friend list.
		permissions.add("email");
		permissions.add("user_friends");
		login.setReadPermissions(permissions);

		findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mUiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mUiHelper.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
	}

	private void afterUserAuth(Session session) {
		// From here on, each end of the chain has to dismiss this dialog.
		mProgressDialog = Utils.showProgressDialog(this);
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null) {
					// The active session's token is stored with the Facebook id and name, then
					// sent along with the Canal credentials to register.
					Session session = Session.getActiveSession();
					PronosPrefsHelper.setAccessTokenAndUserId(LinkAccountsDialogActivity.this, session.getAccessToken(),
							user.getId(), user.getName());
					loadRequest(PronosService.WORKER_TYPE.REGISTER_FB_USER, PronosRequestManagerHelper.registerFBUserBundle(
							user.getId(), session.getAccessToken(), mUserIdCanal, mTokenCanal, mEmailCanal));
				} else {
					// A null user ends the chain here with an error toast; the activity stays
					// open.
					Toast.makeText(LinkAccountsDialogActivity.this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
					Utils.dismiss(mProgressDialog);
				}
			}
		});
		// Runs the request asynchronously; onCompleted is called when it finishes.
		Request.executeBatchAsync(request);
	}

	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE type, Bundle bundle) {
		switch (type) {
		case REGISTER_FB_USER:
			// Status 0 and 1 both count as registered, as in AuthentDialogActivity.
			int status = bundle.getInt("result");
			if (status == 0 || status == 1) {
				// Next step of the chain; it needs no parameters.
				loadRequest(PronosService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
			} else {
				Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
				Utils.dismiss(mProgressDialog);
			}
			break;
		case GET_USER_FAVORITE_TEAM:
			FavoriteTeam favoriteTeam = bundle.getParcelable("result");
			// -1 means no favourite team, and a missing team is treated the same way.
			if (favoriteTeam != null && favoriteTeam.id_team != -1) {
				// Tells the caller the user is logged in and has a favourite team; otherwise only
				// that the user is logged in.
				setResult(AuthentDialogActivity.RESULT_IS_LOGGED_AND_HAS_FAV_TEAM);
			} else {
				setResult(AuthentDialogActivity.RESULT_IS_LOGGED);
			}
			Utils.dismiss(mProgressDialog);
			// Closes the dialog so the caller can read the result code.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE type, Bundle bundle) {
		switch (type) {
		case REGISTER_FB_USER:
			// A registration failure keeps the activity open without setting a result.
			Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
			Utils.dismiss(mProgressDialog);
			break;
		case GET_USER_FAVORITE_TEAM:
			// A favourite-team failure still closes the dialog, reporting the user as not logged
			// in.
			setResult(AuthentDialogActivity.RESULT_IS_NOT_LOGGED);
			Utils.dismiss(mProgressDialog);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Closing here sets no result of its own.
		if (v.getId() == R.id.close) {
			finish();
		}
	}
}
