/*
 * Signs a user in to the predictions feature through either Facebook or the Canal account, then
 * routes to the favourite-team screen or the match-days screen. On the Facebook path, an opened
 * session triggers a Graph "me" request, then REGISTER_FB_USER, then GET_USER_INFO, an optional
 * SET_FB_USER_ZONE, and finally GET_USER_FAVORITE_TEAM. Each step is chained in
 * onRequestFinishedSuccess. On the Canal path, PassManager authentication is followed by
 * PRONOS_CHECK_USER_EXISTS, which leads to account linking or username choice; both return through
 * REQUEST_CODE to loginFacebook. The label on the zone button is the shared state: it picks the
 * PassManager zone at login and the zone id sent to the predictions services.
 */
package com.galvimex.andcanal.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanalpronos.ChooseUsernameDialogActivity;
import com.galvimex.andcanalpronos.LinkAccountsDialogActivity;
import com.galvimex.andcanalpronos.bo.FavoriteTeam;
import com.galvimex.andcanalpronos.bo.UserInfo;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.helpers.DialogHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.utils.Utils;

import fr.evrenex.cansso.sdkandroid.PassManager;

import java.util.ArrayList;
import java.util.List;

public class PredictionsConnectionActivity extends NetcoDataActivity implements View.OnClickListener {

    /**
     * Page name reported by getGoogleAnalyticsPageName.
     */
    private static final String CONNEXION = "ConnexionPronos";
    /**
     * Default request code
     */
    public static final int REQUEST_CODE = 46;
    /**
     * Request code to execute LinkAccountsDialog
     */
    public static final int REQUEST_CODE_LINK_ACCOUNTS = 44;
    /**
     * Request code for the Canal login process
     */
    public static final int REQUEST_CODE_LOGIN_CANAL = 45;
    public static final int REQUEST_CODE_PUBLISH_PERMISSION = 47;
    /**
     * Result code to determine that we need to go to the favourite team screen
     */
    public static final int RESULT_IS_LOGGED = 1;
    /**
     * Result code to determine that we need to go to the match days screen
     */
    public static final int RESULT_IS_LOGGED_AND_HAS_FAV_TEAM = 2;
    public static final int RESULT_IS_NOT_LOGGED = 0;
    public static final String AUTHENT_FRAG = "authentFrag";
    public static final String PUBLISH_ACTIONS = "publish_actions";
    /**
     * Forwards the activity lifecycle and results to the Facebook SDK so the session can open,
     * close and complete login.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * Progress dialog shown while a login chain runs. Every terminal success or error branch
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private AlertDialog mConfirmationDialog;
    private Button mZoneButton;
    private Dialog mZoneDialog;
    private RadioGroup mZoneRadioGroup;
    /**
     * Id of the last radio button confirmed with the validate button. openZoneDialog re-checks it
     * on every open.
     */
    private int mLastSelectedRadioButton;
    private ScrollView mScrollView;

    /**
     * Reacts only to opened states, so closing or failing sessions start no requests. Each open
     * starts the Facebook registration chain in afterUserAuth.
     */
    private Session.StatusCallback statusCallback =
            new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (state.isOpened()) {
                        afterUserAuth(session);
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run before any zone lookup or initZoneButton because it assigns mZoneButton.
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        setTitle(R.string.pronos_ligue1_title);
        
        init();
        
        uiHelper = new UiLifecycleHelper(this, statusCallback);
        uiHelper.onCreate(savedInstanceState);

        // Shows a warning when the installed Facebook app's version code is at or below a fixed
        // threshold. If the app is not installed, getPackageInfo throws NameNotFoundException and
        // nothing is shown.
        final PackageManager pm = getPackageManager();
        try {
            final PackageInfo pInfo = pm.getPackageInfo("com.facebook.katana", 0);
            if (pInfo.versionCode <= 11090) {
                Toast.makeText(this, R.string.pronos_facebook_message_old_version, Toast.LENGTH_LONG).show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }
        
        boolean sessionReopened = false;
        // The session is reopened, with the login UI allowed, when one is already open or when a
        // predictions user id is stored but its token has expired.
        if (isLoggedIn() || (PronosPrefsHelper.getUserId(this) != null && PronosPrefsHelper.isTokenExpired(this))) {
            // Always try to open the facebook session again
            sessionReopened = true;
            Session.openActiveSession(this, true, statusCallback);
        } 
        
        // For a user already authenticated with the Canal account at auth level 2, the zone button
        // is set from the stored zone. When a session was reopened above, statusCallback starts
        // the chain once it opens. Otherwise the chain is started directly on the current session.
        if(PassManager.isAuthenticated() && PassManager.getAuth_level() == 2) {
            if (sessionReopened) {
                initZoneButton();
            } else {
                alreadyLoginOnFacebook();
            }
        } 
        
    }

    private boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        return (session != null && session.isOpened());
    }

    /**
     * Scrolls the content so it sits vertically centred after layout. This applies only when the
     * activity's root content view is a ScrollView.
     */
    private void centerScroll() {
        /*
         *  get the root view of the content.
         */
        final View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        /*
         * Check if the root view is a scroll view.
         */
        if (root != null && root instanceof ScrollView) {
            mScrollView = (ScrollView) root;

            /*
             *  Add observer to get the layout height to make the
             * scroll view center automatically with in the view.
             */
            ViewTreeObserver vto = mScrollView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    /**
                     * Only needed once, so the listener removes itself.
                     */
                    final int actionBarHeight = (int) getResources().getDimension(R.dimen.margin_top);
                    ViewTreeObserver vto = mScrollView.getViewTreeObserver();
                    vto.removeGlobalOnLayoutListener(this);

                    int scrollViewHeight = mScrollView.getHeight();
                    int backgroundHeight = mScrollView.getChildAt(0).getHeight();

                    // Example: a margin_top of 50, a child height of 900 and a scroll view height
                    // of 800 give an offset of 950. That exceeds 800, so the view scrolls to (950
                    // - 800) / 2 = 75. When the offset fits, no scroll happens.
                    int offset = actionBarHeight + backgroundHeight;

                    if (offset > scrollViewHeight) {
                        offset = (offset - scrollViewHeight) / 2;

                        /*
                         * Scroll scroll view to the offset missed on top and bottom.
                         */
                        mScrollView.scrollTo(0, offset);
                    }
                }
            });
        }
    }

    private void alreadyLoginOnFacebook() {
    	initZoneButton();
        afterUserAuth(Session.getActiveSession());
        
    }
    
    /**
     * Maps the stored Pass zone id to a button label: 1, 50 and 60 each have their own string, and
     * any other id gets the connexion_nouvelle_caledonie label.
     */
    private void initZoneButton() {
    	int passZoneId = PrefsHelper.getZoneId(this);
        Resources res = getResources();
        if(passZoneId == 1) {
            mZoneButton.setText(res.getString(R.string.connexion_france_metropolitaine));
        }else if(passZoneId == 50) {
            mZoneButton.setText(res.getString(R.string.connexion_antilles));
        }else if(passZoneId == 60) {
            mZoneButton.setText(res.getString(R.string.connexion_reunion));
        }else {
            mZoneButton.setText(res.getString(R.string.connexion_nouvelle_caledonie));
        }    }
    
    @Override
    public void onResume() {
        super.onResume();

        uiHelper.onResume();
        // Runs on every resume, and each call registers a fresh one-shot layout listener.
        centerScroll();

    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_connexion);
    }

    /**
     * The Facebook button requests only the "email" and "user_friends" read permissions. The zone
     * button is optional in the layout, hence the null check.
     */
    private void init() {
        LoginButton facebookLogin = (LoginButton) findViewById(R.id.connectFacebook);
        List<String> permissions = new ArrayList<String>();
        permissions.add("email");
        permissions.add("user_friends");
        facebookLogin.setReadPermissions(permissions);
        findViewById(R.id.login_button).setOnClickListener(this);  
        mZoneButton = (Button) findViewById(R.id.zone_button);
        if (mZoneButton != null) {
            mZoneButton.setOnClickListener(this);
        }
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_pronos;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
        // A true result means a predictions account already exists for the Canal login email. The
        // user is asked to link the accounts: yes opens LinkAccountsDialogActivity with the Canal
        // email, token and user id, and no goes to username choice. The progress dialog is
        // dismissed as soon as the question is shown.
        case PRONOS_CHECK_USER_EXISTS:
            final boolean result = payload.getBoolean("result");
            if (result) {
                final String email = payload.getString("email");
                mConfirmationDialog = DialogHelper.showConfirmationDialog(PredictionsConnectionActivity.this,
                        getString(R.string.connexion_canal),
                        getString(R.string.link_accounts_dialog_message, email),
                        getString(R.string.dialog_yes, email),
                        getString(R.string.dialog_no, email),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                                Intent intent = new Intent(PredictionsConnectionActivity.this,
                                        LinkAccountsDialogActivity.class);
                                intent.putExtra("email_canal", PrefsHelper.getLogin(PredictionsConnectionActivity.this));
                                intent.putExtra("token_canal", PrefsHelper.getToken(PredictionsConnectionActivity.this));
                                intent.putExtra("id_user_canal", PrefsHelper.getUserId(PredictionsConnectionActivity.this));

                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        },
                        new Runnable() {

                            @Override
                            public void run() {
                                DialogHelper.hideConfirmationDialog(mConfirmationDialog);
                                goToChooseUsername();
                            }
                        });
            } else {
                goToChooseUsername();
            }
            dismissProgressDialog();
            break;
        case REGISTER_FB_USER:
            // Only statuses 0 and 1 count as a successful registration. Any other value ends the
            // chain with an error toast.
            final int status = payload.getInt("result");
            if(status == 0 || status == 1) {
                loadRequest(DataService.WORKER_TYPE.GET_USER_INFO, null);
            }else {
                Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
            break;
        case GET_USER_INFO:
            final UserInfo userinfo = payload.getParcelable("result");
            if(userinfo != null) {
                // When the zone stored locally in afterUserAuth differs from the server's id_zone,
                // the local zone is pushed first. Otherwise the chain skips straight to the
                // favourite-team lookup.
                final int zoneId = PronosPrefsHelper.getZoneId(this);
                if(zoneId != userinfo.id_zone) {
                    final String userId = PronosPrefsHelper.getUserId(this);
                    final String token = PronosPrefsHelper.getAccessToken(this);
                    loadRequest(DataService.WORKER_TYPE.SET_FB_USER_ZONE,
                            PronosRequestManagerHelper.setFacebookUserZoneBundle(userId, token, zoneId));
                }else {
                    loadRequest(DataService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
                }
            }else {
                Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
            break;
        case SET_FB_USER_ZONE:
            final com.galvimex.andcanalpronos.bo.Error error = payload.getParcelable("result");
            // Success is an Error object whose error field is the string "0". A null object or any
            // other code stops the chain.
            if(error != null && error.error.equals("0")) {
                loadRequest(DataService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
            }else {
                Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
            break;
        case GET_USER_FAVORITE_TEAM:
            final FavoriteTeam info = payload.getParcelable("result");
            if (info != null) {
            	// An id_team of -1, or a null response, means no favourite team, so the user is
            	// routed to team selection. Any other id goes to the match days.
            	if (info.id_team!=-1) {
            		dismissProgressDialog();
                    loginFacebook(RESULT_IS_LOGGED_AND_HAS_FAV_TEAM);
            	} else {
            		dismissProgressDialog();
            		loginFacebook(RESULT_IS_LOGGED);
            	}
            } else {
            	dismissProgressDialog();
            	loginFacebook(RESULT_IS_LOGGED);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

        switch (workerType) {
        case PRONOS_CHECK_USER_EXISTS:
            goToChooseUsername();
            dismissProgressDialog();
            break;
        case REGISTER_FB_USER :
        case GET_USER_INFO:
            Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
            dismissProgressDialog();
            break;
        case SET_FB_USER_ZONE:
            Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
            dismissProgressDialog();
            break;
        // Unlike the other failures, this one ends the screen and reports RESULT_IS_NOT_LOGGED to
        // the caller.
        case GET_USER_FAVORITE_TEAM:
        	setResult(RESULT_IS_NOT_LOGGED);
        	dismissProgressDialog();
            finish();
            break;
        case SET_CANAL_USER_ZONE:
            Toast.makeText(this, R.string.pronos_connexion_error, Toast.LENGTH_LONG).show();
            dismissProgressDialog();
            break;
        default:
            break;
        }

    }
    
    /**
     * The result of username choice comes back under REQUEST_CODE and is routed by loginFacebook.
     * The zone sent is the predictions zone id derived from the zone button.
     */
    private void goToChooseUsername() {
        Intent intent = new Intent(this, ChooseUsernameDialogActivity.class);
        intent.putExtra("token_canal", PrefsHelper.getToken(this));
        intent.putExtra("id_user_canal", PrefsHelper.getUserId(this));
        intent.putExtra("id_zone", getKrdsSelectedZoneId());

        startActivityForResult(intent, REQUEST_CODE);
    }

    private void dismissProgressDialog() {
        Utils.dismiss(mProgressDialog);

    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.login_button) {
            loginCanal();
        }else if(v.getId() == R.id.zone_button) {
            openZoneDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must be forwarded so the Facebook SDK can finish a login it started from this activity.
        uiHelper.onActivityResult(requestCode, resultCode, data);
        // Both the link-accounts and username screens launched here use REQUEST_CODE, so their
        // result codes go straight to loginFacebook.
        if (requestCode == REQUEST_CODE) {
        	loginFacebook(resultCode);
        } else if(requestCode == REQUEST_CODE_LINK_ACCOUNTS){
            if (resultCode == RESULT_IS_LOGGED) {
                startActivity(IntentActionHelper.getPronosEquipeDeCoeurIntent(this));
            } else if (resultCode == RESULT_IS_LOGGED_AND_HAS_FAV_TEAM) {
                startActivity(IntentActionHelper.getPronosJourneesIntent(this));
            }
        } else if(requestCode == REQUEST_CODE_LOGIN_CANAL ){
            switch (resultCode) {
            case RESULT_OK:
            // Pass SDK response codes also treated as an authenticated user
            case 2058:
            case 2059:
                // Marks the application authenticated before checking whether a predictions
                // account exists for the login email.
                NetcoApplication.setUserAuthenticated(this, true);

                loadRequest(DataService.WORKER_TYPE.PRONOS_CHECK_USER_EXISTS,
                        PronosRequestManagerHelper.checkIfUserExistsBundle(PrefsHelper.getLogin(this)));
                break;
            default:
                // Cancelled or failed Canal login: only the progress dialog is closed, leaving the
                // user on this screen.
                Utils.dismiss(mProgressDialog);
                break;
            }
        }   
    }

	/**
	 * RESULT_IS_LOGGED opens team selection and keeps this screen when a Facebook session is open.
	 * RESULT_IS_LOGGED_AND_HAS_FAV_TEAM opens the match days and always finishes. Any other code,
	 * such as RESULT_IS_NOT_LOGGED, does nothing.
	 */
	private void loginFacebook(int resultCode) {
		if (resultCode == RESULT_IS_LOGGED) {
			startActivity(IntentActionHelper.getPronosEquipeDeCoeurIntent(this));
			if (!isLoggedIn()) {
				finish();
			}
		} else if (resultCode == RESULT_IS_LOGGED_AND_HAS_FAV_TEAM) {
			startActivity(IntentActionHelper.getPronosJourneesIntent(this));
			finish();
		}
	}
    
    private void loginCanal(){
        final int userId = PrefsHelper.getUserId(this);

        // A stored Canal user id other than -1 skips the PassManager login and checks the
        // predictions account directly.
        if (userId != -1) {
            loadRequest(DataService.WORKER_TYPE.PRONOS_CHECK_USER_EXISTS,
                    PronosRequestManagerHelper.checkIfUserExistsBundle(PrefsHelper.getLogin(this)));  
            mProgressDialog = Utils.showProgressDialog(this);
        } else {
            mProgressDialog = Utils.showProgressDialog(this);
            startLoginProcess(REQUEST_CODE_LOGIN_CANAL);
        }
    }

    /**
     * Metropolitan France uses the "mob" authentication view. The other labels use "mob_cos" with
     * zone 50, 60 or 70. Any label that matches none of the first three strings falls to 70.
     */
    protected void startLoginProcess(int requesCode) {
        Resources res = getResources();

        if (mZoneButton.getText().equals(res.getString(R.string.connexion_france_metropolitaine))) {
            PassManager.displayAuthenticationView(this, requesCode, "mob");
        } else if(mZoneButton.getText().equals(res.getString(R.string.connexion_antilles))) {
            PassManager.displayAuthenticationCosView(this, requesCode, "mob_cos", 50);
        } else if(mZoneButton.getText().equals(res.getString(R.string.connexion_reunion))) {
            PassManager.displayAuthenticationCosView(this, requesCode, "mob_cos", 60);
        } else {
            PassManager.displayAuthenticationCosView(this, requesCode, "mob_cos", 70);
        }
    }

    /**
     * Stores the Facebook token, user id, profile name and the selected predictions zone before
     * registering. GET_USER_INFO later compares the server's zone with that stored zone. A null
     * user only closes the progress dialog.
     */
    private void afterUserAuth(Session session) {
        mProgressDialog = Utils.showProgressDialog(this);
        Request request = Request.newMeRequest(session,
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) {
                            final String user_ID = user.getId();
                            final String profileName = user.getName();
                            final Session session = Session.getActiveSession();

                            PronosPrefsHelper.setAccessTokenAndUserId(PredictionsConnectionActivity.this, session.getAccessToken(), user_ID, profileName);
                            PronosPrefsHelper.setZoneId(PredictionsConnectionActivity.this, getKrdsSelectedZoneId());
                            makeRequest(user_ID, session);
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });
        Request.executeBatchAsync(request);

    }

    protected void makeRequest(String user_ID, final Session session) {
        loadRequest(DataService.WORKER_TYPE.REGISTER_FB_USER,
                PronosRequestManagerHelper.registerFBUserBundle(user_ID, session.getAccessToken()));
    }
    
    /**
     * The dialog is built once and reused. Before the first validation, the remembered choice is
     * the first child of the radio group.
     */
    protected void openZoneDialog() {
        if(mZoneDialog == null) {
            mZoneDialog = new Dialog(this);
            mZoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mZoneDialog.setContentView(R.layout.dialog_select_country);

            Button validateButton = (Button) mZoneDialog.findViewById(R.id.validate_button);
            validateButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The checked radio button's text is copied onto the zone button. The login
                    // and zone-id mappings compare that text against the four connexion_* strings,
                    // so the radio labels must use the same strings to match a specific branch.
                    mLastSelectedRadioButton = mZoneRadioGroup.getCheckedRadioButtonId();
                    final RadioButton bestCat = (RadioButton) mZoneDialog.findViewById(mLastSelectedRadioButton);
                    final String zone = bestCat.getText().toString();
                    mZoneButton.setText(zone);
                    mZoneDialog.dismiss();
                }
            });
            mZoneRadioGroup = (RadioGroup) mZoneDialog.findViewById(R.id.zone_radiogroup);
            mLastSelectedRadioButton = mZoneRadioGroup.getChildAt(0).getId();
        }
        
        // RadioButton.toggle does not uncheck an already checked button. Each open therefore
        // restores the last validated choice and drops any selection that was not validated.
        final RadioButton bestCat = (RadioButton) mZoneDialog.findViewById(mLastSelectedRadioButton);
        bestCat.toggle();
        mZoneDialog.show();
    }
    
    
    /**
     * Maps the zone button label to the predictions zone id: metropolitan France 1, Antilles 3,
     * Réunion 6, and 4 for anything else. These ids differ from the PassManager zone numbers used
     * in startLoginProcess.
     */
    private int getKrdsSelectedZoneId() {
        int krdsId;
        Resources res = getResources();
        
        if(mZoneButton.getText().equals(res.getString(R.string.connexion_france_metropolitaine))) {
            krdsId = 1;
        }else if(mZoneButton.getText().equals(res.getString(R.string.connexion_antilles))) {
            krdsId = 3;
        }else if(mZoneButton.getText().equals(res.getString(R.string.connexion_reunion))) {
            krdsId = 6;
        }else {
            krdsId = 4;
        }
        
        return krdsId;
    }
}
