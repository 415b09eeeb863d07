/*
 * Shows a login dialog with a Facebook sign-in button and a button for the other login route. Once
 * the session is open with publish_actions, the user's Graph profile is fetched, and the token, id
 * and name are stored in preferences. The user is then registered on the server, and a successful
 * registration leads to a favourite-team request whose answer picks the result code returned to
 * the caller. The UiLifecycleHelper must receive every lifecycle call and activity result so that
 * statusCallback fires. A progress dialog covers the span from the profile fetch to a server
 * answer or failure.
 */
package com.galvimex.andcanalpronos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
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

public class AuthentDialogActivity extends NetcoDataActivity implements View.OnClickListener {

	/**
	 * Boolean intent extra. When true, onCreate opens the active session at once instead of
	 * waiting for the login button.
	 */
	public static final String AUTO_LOGIN = "AUTO_LOGIN";
	public static final String PUBLISH_ACTIONS = "publish_actions";
	
	
	/**
	 * Holds the profile from the last successful me request.
	 */
	private GraphUser mGraphUser;
	
	private UiLifecycleHelper mUiHelper;
	
	
	/**
	 * Result codes passed to setResult. RESULT_CONNECT_WITH_CANAL means the login_canal button was
	 * pressed. The close button finishes without setting any code.
	 */
	public final static int RESULT_IS_NOT_LOGGED = 0;
	public final static int RESULT_IS_LOGGED = 1;
	public final static int RESULT_IS_LOGGED_AND_HAS_FAV_TEAM = 2;
	public final static int RESULT_CONNECT_WITH_CANAL = 3;
	
	/**
	 * Attached to the publish permission request so that onActivityResult can tell its reply apart
	 * from others.
	 */
	public final static int REQUEST_CODE_PUBLISH_PERMISSION = 42;
	

	
	private ProgressDialog mProgressDialog;

	
	 
    /**
     * Runs on every session state change. An open session that lacks publish_actions leads to a
     * second permission request instead of going on, unless the change reports an exception (the
     * request was refused); a closed session ends the dialog as not logged.
     */
    private Session.StatusCallback statusCallback =  new Session.StatusCallback() {
    	@Override
    	public void call(Session session, SessionState state, Exception exception) {
		
    		if(state.isOpened()) {
    			
    			List<String> permissions = session.getPermissions();
    			// When the permission is missing and an exception is reported, nothing is called,
    			// so the dialog stays open with no result set.
    			if(!permissions.contains(PUBLISH_ACTIONS)) {
    				if(exception == null) {
    					requestPublishPermissions(session);
    				}
    			} else {
    				afterUserAuth(session);
    			}
			
    	    
    		} else if(state.isClosed()) {
    			setResult(RESULT_IS_NOT_LOGGED);
    			Toast.makeText(AuthentDialogActivity.this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
    			finish();
    		}
    	}
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hide dialog title 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before any content view is set, so this call comes
		// ahead of super.onCreate.
		super.onCreate(savedInstanceState);
		
		// The helper and openActiveSession share statusCallback, so both the button and the
		// auto-login path end up in the same handler.
		mUiHelper = new UiLifecycleHelper(this, statusCallback);
        mUiHelper.onCreate(savedInstanceState);
		
        try {
		    // If package com.facebook.katana is absent, the NameNotFoundException is ignored and
		    // no warning is shown. A versionCode of 11090 or lower only shows a toast; login still
		    // goes on.
		    PackageInfo pInfo = getPackageManager().getPackageInfo("com.facebook.katana", 0);
		    if(pInfo.versionCode <= 11090) {
		    	Toast.makeText(this, R.string.pronos_facebook_message_old_version, Toast.LENGTH_LONG).show();
		    }
		    
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
        if(getIntent().getBooleanExtra(AUTO_LOGIN, false)) {
        	Session.openActiveSession(this, true, statusCallback);
        }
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
        // Only the publish-permission reply is handled here. The helper has already passed the
        // result to the session, so an open session continues the flow. The guard in afterUserAuth
        // stops a second call from statusCallback from starting another fetch while the progress
        // dialog is showing.
        if(requestCode == REQUEST_CODE_PUBLISH_PERMISSION) {
        	Session session = Session.getActiveSession();
		    if (session.isOpened()){
		    	afterUserAuth(session);
		    }
        } 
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

    /**
     * Asks only for publish_actions, tagged with REQUEST_CODE_PUBLISH_PERMISSION. A null session
     * is ignored.
     */
    private void requestPublishPermissions(Session session) {
        if (session != null) {
            List<String> permissions = new ArrayList<String>();
            permissions.add(PUBLISH_ACTIONS);
            Session.NewPermissionsRequest newPermissionsRequest =
                    new Session.NewPermissionsRequest(AuthentDialogActivity.this, permissions).setRequestCode(REQUEST_CODE_PUBLISH_PERMISSION);
            session.requestNewPublishPermissions(newPermissionsRequest);
        }
    }
	
	
	/**
	 * The progress dialog shown here is closed when no user comes back, or by the server responses
	 * handled further down. A call while it is showing is ignored.
	 */
	private void afterUserAuth(Session session) {

		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = Utils.showProgressDialog(this);
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
	
				// With no user (a failed me request), an error toast is shown and the progress
				// dialog is hidden, but the login dialog stays open for another try.
				if(user != null) {
					
					mGraphUser = user;
					String user_ID = user.getId();
					String profileName = user.getName();
					
					// The active session is read again here, and the local variable shadows the
					// method's session parameter.
					Session session = Session.getActiveSession();
					PronosPrefsHelper.setAccessTokenAndUserId(AuthentDialogActivity.this, session.getAccessToken(), user_ID, profileName);
					
					// Enregistre l'utilisateur Facebook sur le serveur
					makeRequest(user_ID, session);
				} else {
					Toast.makeText(AuthentDialogActivity.this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
					dismissProgressDialog();
				}
			}
		});


		// Sends the one-request batch asynchronously; onCompleted above handles the answer.
		Request.executeBatchAsync(request);
		
	
	} 
	
	/**
	 * The server answer arrives in onRequestFinishedSuccess or onRequestFinishedError under
	 * REGISTER_FB_USER.
	 */
	protected void makeRequest(String user_ID, Session session) {
		loadRequest(PronosService.WORKER_TYPE.REGISTER_FB_USER, PronosRequestManagerHelper.registerFBUserBundle(user_ID, session.getAccessToken()));
	}
	
	@Override
	public void setContentView() {
		// The login button asks only for read permissions (email and user_friends).
		// publish_actions is requested later from statusCallback, once the session is open.
		setContentView(R.layout.dialog_authent);
		
		LoginButton login = (LoginButton)findViewById(R.id.login_button);
		
		List<String> permissions = new ArrayList<String>(); 
		permissions.add("email");
		permissions.add("user_friends");
		login.setReadPermissions(permissions);
		
		findViewById(R.id.login_canal).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE type, Bundle bundle) {
		PronosService.WORKER_TYPE requestType = type;
		Parcelable result = null;
		switch (requestType) {
			case REGISTER_FB_USER:
				// A status of 0 or 1 counts as registered and triggers the favourite-team fetch.
				// Any other value, for example 2, shows an error and leaves the dialog open.
				int status = bundle.getInt("result");
		    	
		    	if(status == 0 || status == 1) {
		    		loadRequest(PronosService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
		    	} else {
		    		Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
		    		dismissProgressDialog();
		    	}
				
				break;
			case GET_USER_FAVORITE_TEAM:
				result = (FavoriteTeam) bundle.getParcelable("result");
				if(result != null) {
					FavoriteTeam favoriteTeam = (FavoriteTeam) result;
			    	// An id_team of -1 means no favourite team and gives RESULT_IS_LOGGED. Any
			    	// other id, for example 7, gives RESULT_IS_LOGGED_AND_HAS_FAV_TEAM. A missing
			    	// parcel is also treated as logged with no team.
			    	if(favoriteTeam.id_team == -1) {
				    	setResult(RESULT_IS_LOGGED);
			    		dismissProgressDialog();
				    	finish();
			    	} else {
				    	setResult(RESULT_IS_LOGGED_AND_HAS_FAV_TEAM);
			    		dismissProgressDialog();
				    	finish();
			    	}
				} else {
					setResult(RESULT_IS_LOGGED);
		    		dismissProgressDialog();
			    	finish();
				}
				break;
	
			default:
				break;
		}
	}
	
	
	/**
	 * Any exception thrown by dismiss is swallowed, including the one raised when no progress
	 * dialog was ever created.
	 */
	private void dismissProgressDialog() {
		try {
			mProgressDialog.dismiss();
		} catch(Exception e) {
			
		}
	}

	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE type, Bundle bundle) {
		PronosService.WORKER_TYPE requestType = type;
		switch (requestType) {
			// A failed registration keeps the dialog open for a retry. A failed favourite-team
			// fetch ends it as not logged, even though the session is open.
			case REGISTER_FB_USER:
				Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
	    		dismissProgressDialog();
				break;
			case GET_USER_FAVORITE_TEAM:
				setResult(RESULT_IS_NOT_LOGGED);
	    		dismissProgressDialog();
		    	finish();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.login_canal) {
			setResult(RESULT_CONNECT_WITH_CANAL);
			finish();
		} else if(v.getId() == R.id.close) {
			finish();
		}
			
	}

	
}
