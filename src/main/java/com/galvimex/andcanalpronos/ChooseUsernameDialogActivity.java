/*
 * Completes a login on the second route. The caller passes a zone id, a token and a numeric user
 * id as intent extras, and the dialog first asks the server for that user's info. An already
 * registered user is stored in preferences and returned at once; otherwise the user types a
 * nickname, which is checked locally and then registered. After registration, the zone is sent to
 * the server only when it differs from the current zone. A success stores the token, id, nickname
 * and zone, then finishes with RESULT_IS_LOGGED. Result codes are those of AuthentDialogActivity.
 */
package com.galvimex.andcanalpronos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andcanalpronos.abstracts.NetcoDataActivity;
import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.UserInfo;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.utils.Utils;

public class ChooseUsernameDialogActivity extends NetcoDataActivity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;

	private EditText mEditText;
	private String mNickName;
	/**
	 * mZoneId comes from the intent. mCurrentUserZoneId is set only by a registered GET_USER_INFO
	 * reply and otherwise stays 0.
	 */
	private int mZoneId;
	private int mCurrentUserZoneId;
	private String mToken;
	private String mUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_choose_username);
		
		findViewById(R.id.validateButton).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.username);
		
		mZoneId = getIntent().getIntExtra("id_zone", -1);
		mToken = getIntent().getStringExtra("token_canal");
		// A missing id_user_canal extra becomes the string "-1".
		mUserId = String.valueOf(getIntent().getIntExtra("id_user_canal", -1));
		
		// The user-info request starts here, and the progress dialog stays up until its answer
		// arrives.
		loadRequest(PronosService.WORKER_TYPE.GET_USER_INFO, PronosRequestManagerHelper.getUserInfoBundle(mUserId, mToken));
		
		mProgressDialog = Utils.showProgressDialog(this);
		
	}

	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE type, Bundle bundle) {
		PronosService.WORKER_TYPE requestType = type;
		Parcelable result = null;
		switch (requestType) {
		case REGISTER_CANAL_USER:
			// A missing result key defaults to -1 and takes the error branch. In that branch a
			// ResponseError message is shown under the field, and the form stays open for a new
			// nickname.
			int status = bundle.getInt("result", -1);
			if(status == 0 || status == 1) {
				mNickName = bundle.getString("nickname");
				// Equal zones skip the zone call. Because mCurrentUserZoneId is still 0 after a
				// first registration, the call is skipped only when the intent's zone is also 0.
				if(mZoneId == mCurrentUserZoneId) {
					userIsLogged();
				} else {
					loadRequest(PronosService.WORKER_TYPE.SET_CANAL_USER_ZONE, PronosRequestManagerHelper.setCanalUserZoneBundle(mUserId, mToken, mZoneId));
				}
			} else {
				result = (ResponseError) bundle.getParcelable("result");
				if(result != null) {
					
					ResponseError responseError = (ResponseError) result;
					setErrorMessage(responseError.error_msg);
					
				}
				dismissProgressDialog();
			}
			break;
		case SET_CANAL_USER_ZONE:
			result = (com.galvimex.andcanalpronos.bo.Error) bundle.getParcelable("result");
			if(result != null) {
				
				com.galvimex.andcanalpronos.bo.Error error = (com.galvimex.andcanalpronos.bo.Error) result;
				// Only the string "0" counts as success. Any other value, or a missing field,
				// shows a connection error.
				if(error != null && error.error != null && error.error.equals("0")) {
					userIsLogged();
				} else {
					Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
					dismissProgressDialog();
				}
			} else {
				Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
				dismissProgressDialog();
			}
			break;
		case GET_USER_INFO:
			result = (UserInfo) bundle.getParcelable("result");
			
			if(result != null) {
				UserInfo userInfo = (UserInfo) result;
				// A registered user gets a result chosen by id_team_favorite, where -1 means none.
				// The zone stored is the intent's mZoneId, not the server's id_zone. An
				// unregistered user falls through to hiding the progress dialog, which leaves the
				// nickname form usable.
				if(userInfo.is_registered) {
					
					mCurrentUserZoneId = userInfo.id_zone;
					if(userInfo.id_team_favorite != -1) {
						setResult(AuthentDialogActivity.RESULT_IS_LOGGED_AND_HAS_FAV_TEAM);
					} else {
						setResult(AuthentDialogActivity.RESULT_IS_LOGGED);
					}
					
					PronosPrefsHelper.setAccessTokenAndUserIdCanal(this, mToken, mUserId, userInfo.nickname);
					PronosPrefsHelper.setZoneId(this, mZoneId);
					
					finish();
				}
				
			} 
			
			dismissProgressDialog();
			break;
		default:
			break;
		}
		
	}

	private void userIsLogged() {
		setResult(AuthentDialogActivity.RESULT_IS_LOGGED);
		
		PronosPrefsHelper.setAccessTokenAndUserIdCanal(this, mToken, mUserId, mNickName);
		PronosPrefsHelper.setZoneId(this, mZoneId);
		
		
		dismissProgressDialog();
		finish();
	}
	
	/**
	 * Shows the message under the field and gives the field the error background. Neither is
	 * cleared by a later valid attempt.
	 */
	private void setErrorMessage(String errorMessage) {
		TextView textView = (TextView) findViewById(R.id.messageError);
		textView.setText(errorMessage);
		textView.setVisibility(View.VISIBLE);
		mEditText.setBackgroundResource(R.drawable.bg_pronos_edit_text_error);
	}
	
	private void dismissProgressDialog() {
		try {
			mProgressDialog.dismiss();
		} catch(Exception e) {
			
		}
		
	}

	/**
	 * Every failure shows a toast and hides the progress dialog without setting a result, so the
	 * user can retry or close.
	 */
	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE type, Bundle bundle) {
		PronosService.WORKER_TYPE requestType = type;
		switch (requestType) {
		case GET_USER_INFO:
			Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
			dismissProgressDialog();
			break;
		case REGISTER_CANAL_USER:
			Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
			dismissProgressDialog();
			break;
		case SET_CANAL_USER_ZONE:
			Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
			dismissProgressDialog();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.validateButton) {
			String username = mEditText.getText().toString();
			// Length must be 6 to 20 inclusive: "abcde" (5) is rejected and "abcdef" (6) passes on
			// to the character check.
			if(TextUtils.isEmpty(username) || username.length() < 6 || username.length() > 20) {
				setErrorMessage(getString(R.string.pronos_username_length_error));
			} else {
				
				// Doit contenir que des lettres, chiffres, espaces, . - _ 
				if(!username.matches("[a-zA-Z0-9. _\\-]*")) {
					  setErrorMessage(getString(R.string.pronos_username_character_error));
				} else {
					loadRequest(PronosService.WORKER_TYPE.REGISTER_CANAL_USER, PronosRequestManagerHelper.registerCanalUserBundle(mUserId, mToken, username));
					// A new progress dialog replaces the field's earlier one, which was dismissed
					// after GET_USER_INFO.
					mProgressDialog = Utils.showProgressDialog(this);
				}
				
			}
		} else if(v.getId() == R.id.close) {
			finish();
		}
	}

}
