/*
 * Shows a tablet screen where the user gives the match a 0–20 note and notes the players of both
 * teams. A repeating config request (GET_CONFIG_SPLASH) supplies the match id, which triggers
 * GET_NOTES. Its result fills mMatch, mTeam1, mTeam2 and the flags, then initTeamLayout draws the
 * match header and setLayout builds both team lists. When mComparingNotes is true the lists use
 * NotesSeekBarAdapter, otherwise NotesAdapter. Notes go out with SAVE_VOTE from the validate
 * buttons and with SET_MATCH_NOTE and SET_PLAYER_NOTES on destroy.
 */
package com.galvimex.andcanal.tablet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.abstracts.ActivityRefreshInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.adapters.NotesAdapter;
import com.galvimex.andcanal.adapters.NotesSeekBarAdapter;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.data.DataService.WORKER_TYPE;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.ActivityHelper;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.NotesListHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class NotesActivity extends NetcoDataActivity implements View.OnClickListener, ActivityRefreshInterface,
        SeekBar.OnSeekBarChangeListener {

    public static final String GA_PAGENAME = "Notes";

    /**
     * Child indexes of the player_ratings_switcher ViewSwitcher: 0 shows the team lists, 1 the
     * view saying ratings are not available.
     */
    protected static final int PLAYER_RATINGS_SWITCHER_PLAYERS = 0;
    protected static final int PLAYER_RATINGS_SWITCHER_NOT_AVALAIBLE = 1;

    /**
     * Bundle keys used by both onSaveInstanceState and onCreate; the other keys are written inline
     * and must match in both places.
     */
    private static final String COMPARING_NOTES = "ComparingNotes";
    private static final String DIALOG_SHOWN = "DialogShown";

    /**
     * Filled from a GET_NOTES result or from saved state; initTeamLayout and setLayout dereference
     * mMatch and the team lists, so all three must be set before they run.
     */
    protected Match mMatch;
    protected ArrayList<Player> mTeam1;
    protected ArrayList<Player> mTeam2;

    private MenuItem loaderButton;
    private MenuItem refreshButton;

    /**
     * Guards refresh so a second GET_NOTES is not issued while one is pending; it is cleared when
     * GET_NOTES succeeds or fails.
     */
    private boolean isLoading = false;

    /**
     * True selects the seek-bar adapters and shows the compare and validate buttons; false selects
     * the plain adapters and shows the rate-players button.
     */
    protected boolean mComparingNotes = false;

    private ListView mTeamList1;
    private ListView mTeamList2;
    private View mHeader1;
    private View mHeader2;

    /**
     * A ViewStub can be inflated only once, so after the first setLayout the inflated headers are
     * kept and only their logos are reset.
     */
    private boolean mHeadersSet = false;

    private NotesAdapter mNotesAdapter1;
    private NotesAdapter mNotesAdapter2;

    /**
     * Hold the user's player notes; switching to the other mode rebuilds the plain lists from this
     * data, and onDestroy sends it.
     */
    private NotesSeekBarAdapter mNotesSeekAdapter1;
    private NotesSeekBarAdapter mNotesSeekAdapter2;

    protected TextView mNote;
    protected SeekBar mSeekBar;
    protected Button mNotezJoueur;
    protected Button mCompareNotes;
    protected Button mValidateNotes;
    protected Button mValidateMatchNote;

    private Handler mHandler;

    /**
     * Chooses between the item_notes_header and item_notes_header_2_col header layouts and is
     * passed to NotesListHelper for the rows.
     */
    protected boolean mHasMenez = false;
    /**
     * Saved across recreation so the closed-votes alert appears once per screen, not once per
     * rotation.
     */
    protected boolean mDialogAlreadyShown = false;
    /**
     * Enables the validate-notes button; set from the GET_NOTES result or by the onPlayerNoted
     * broadcast.
     */
    protected boolean mHasUserNotedPlayers = false;

    /**
     * Lets onDestroy unregister the receiver only if onResume registered it.
     */
    private boolean mReceiversRegistered = false;
    /**
     * Not saved in the bundle, so the multiplex dialog can show once per activity instance.
     */
    private boolean mMultiplexDialogShown = false;

    /**
     * Config poll; each config result or error reposts it 120000 ms (2 minutes) later while the
     * activity is not paused.
     */
    private Runnable mRefreshConf = new Runnable() {

        @Override
        public void run() {
            loadRequest(WORKER_TYPE.GET_CONFIG_SPLASH, null);
        }
    };
    /**
     * Set by onResume, cleared by onPause and by the reload it allows: the first config result
     * after a resume reloads the notes even when a match is already shown, later polls don't.
     */
    private boolean mRefreshNeeded = false;

    /**
     * The team layout is rebuilt from saved state only when match and both teams were restored;
     * otherwise the screen waits for GET_NOTES, which onResume or the config result starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, getActionBarLayout());
        mHandler = new Handler();
        setActionBarTitle();
        if (savedInstanceState != null) {
            mMatch = savedInstanceState.getParcelable("Match");
            mTeam1 = savedInstanceState.getParcelableArrayList("team1");
            mTeam2 = savedInstanceState.getParcelableArrayList("team2");
            mComparingNotes = savedInstanceState.getBoolean(COMPARING_NOTES);
            mHasMenez = savedInstanceState.getBoolean("menez");
            mDialogAlreadyShown = savedInstanceState.getBoolean(DIALOG_SHOWN);
            mHasUserNotedPlayers = savedInstanceState.getBoolean("userNotedPlayers");
        }
        if (mMatch != null && mTeam1 != null && mTeam2 != null) {
            initTeamLayout();
            setLayout(false);
        }
    }

    protected int getActionBarLayout() {
        return R.layout.action_bar_title_light;
    }

    /**
     * Puts the upper-cased notes title in the custom action bar view; a missing view or title
     * field is skipped.
     */
    protected void setActionBarTitle() {
        View v = getSupportActionBar().getCustomView();
        if (v != null) {
            TextView txt = (TextView) v.findViewById(R.id.title);
            if (txt != null) {
                txt.setText(getString(R.string.notes_maj).toUpperCase());
            }
        }
    }

    /**
     * Sends the match note when a match is loaded, and each team's notes only if its seek-bar
     * adapter was built, i.e. the rating mode was shown at least once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMatch != null) {
            loadRequest(WORKER_TYPE.SET_MATCH_NOTE, RequestManagerHelper.setMatchNote(mMatch));
        }

        if (mNotesSeekAdapter1 != null) {
            loadRequest(WORKER_TYPE.SET_PLAYER_NOTES,
                    RequestManagerHelper.setPlayerNotes(mNotesSeekAdapter1.getData(), mMatch));
        }

        if (mNotesSeekAdapter2 != null) {
            loadRequest(WORKER_TYPE.SET_PLAYER_NOTES,
                    RequestManagerHelper.setPlayerNotes(mNotesSeekAdapter2.getData(), mMatch));
        }

        if (mReceiversRegistered) {
            unregisterReceiver(onPlayerNoted);
        }

    }

    /**
     * Any dismissal, including a tap outside, opens the pre-match screen on the live ribbon tab
     * and finishes this one, so a multiplex match never stays on the notes screen.
     */
    private void createMultiplexDialogError() {
        AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.DialogNotesCustom));
        final AlertDialog dialog = adb.create();
        dialog.setMessage(getString(R.string.multiplex_notes_popup));
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = IntentActionHelper.getPreMatchIntent(NotesActivity.this);
                intent.putExtra("EXTRA_RIBBON_ID", R.id.tab_live);
                // CLEAR_TOP drops the activities above an existing pre-match instance in the task
                // instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("Match", mMatch);
        outState.putParcelableArrayList("team1", mTeam1);
        outState.putParcelableArrayList("team2", mTeam2);
        outState.putBoolean(COMPARING_NOTES, mComparingNotes);
        outState.putBoolean("menez", mHasMenez);
        outState.putBoolean(DIALOG_SHOWN, mDialogAlreadyShown);
        outState.putBoolean("userNotedPlayers", mHasUserNotedPlayers);
    }

    /**
     * Shows exactly one of the loader and refresh menu items; both may be null, so each is
     * checked.
     */
    private void setLoading(boolean loading) {
        isLoading = loading;

        if (isLoading) {
            if (loaderButton != null) {
                loaderButton.setVisible(true);
            }
            if (refreshButton != null) {
                refreshButton.setVisible(false);
            }
        } else {
            if (loaderButton != null) {
                loaderButton.setVisible(false);
            }
            if (refreshButton != null) {
                refreshButton.setVisible(true);
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_NOTES:
                // The keys match those in onSaveInstanceState, so a result and a restored state
                // fill the same fields.
                mMatch = resultData.getParcelable("Match");
                mTeam1 = resultData.getParcelableArrayList("team1");
                mTeam2 = resultData.getParcelableArrayList("team2");
                mHasMenez = resultData.getBoolean("menez");


                mHasUserNotedPlayers = resultData.getBoolean("userNotedPlayers");
                setLoading(false);

                // Missing team lists become empty so setLayout gets non-null data; when both are
                // empty initTeamLayout switches to the not-available view.
                if (mMatch != null) {
                    if (mTeam1 == null) {
                        mTeam1 = new ArrayList<Player>();
                    }
                    if (mTeam2 == null) {
                        mTeam2 = new ArrayList<Player>();
                    }
                    initTeamLayout();
                    setLayout(false);
                } else {
                    // No match in the result: the no-results view is shown and the layout is not
                    // built.
                    Util.setNoResults(this);
                }
                if (mMatch != null) {
                    // Checked after the layout is built, so the dialog appears over the drawn
                    // screen.
                    if (mMatch.match_is_multiplex && !mMultiplexDialogShown) {
                        mMultiplexDialogShown = true;
                        createMultiplexDialogError();
                    }
                }

                break;

            case GET_CONFIG_SPLASH:
                Conf conf = resultData.getParcelable("conf");
                if (conf != null) {

                    // Notes for the config's match are fetched on first load, or on the first
                    // config result after a resume.
                    if (mMatch == null || mRefreshNeeded) {
                        mRefreshNeeded = false;
                        loadRequest(WORKER_TYPE.GET_NOTES, RequestManagerHelper.getMatchCenterWithMatchId(conf.match_id));
                    }

                    // When the config says the notes tab is not started, the user is sent to the
                    // splash screen and no further poll is scheduled.
                    if (!ActivityHelper.isStarted(conf, getRibbonMenuId())) {
                        Intent intent = new Intent(this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (!mIsPaused) {
                        // Removing before posting keeps at most one pending poll even when results
                        // arrive twice.
                        mHandler.removeCallbacks(mRefreshConf);
                        mHandler.postDelayed(mRefreshConf, 120000);
                    }

                } else if (!mIsPaused) {
                    mHandler.removeCallbacks(mRefreshConf);
                    mHandler.postDelayed(mRefreshConf, 120000);
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    protected void setLayout(boolean isToggle) {

        Util.switchViewSwitcher(this);

        if (!mHeadersSet) {
            ViewStub stub = (ViewStub) findViewById(R.id.header1);
            if (!mHasMenez) {
                stub.setLayoutResource(R.layout.item_notes_header_2_col);
            } else {
                stub.setLayoutResource(R.layout.item_notes_header);
            }

            mHeader1 = stub.inflate();
            AsyncImageView image = (AsyncImageView) mHeader1.findViewById(R.id.image);
            TextView teamName = (TextView) mHeader1.findViewById(R.id.teamName);
            teamName.setText(mMatch.match_t1_fullname);
            image.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));

            stub = (ViewStub) findViewById(R.id.header2);
            if (!mHasMenez) {
                stub.setLayoutResource(R.layout.item_notes_header_2_col);
            } else {
                stub.setLayoutResource(R.layout.item_notes_header);
            }
            mHeader2 = stub.inflate();
            image = (AsyncImageView) mHeader2.findViewById(R.id.image);
            teamName = (TextView) mHeader2.findViewById(R.id.teamName);
            teamName.setText(mMatch.match_t2_fullname);
            image.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));

            mHeadersSet = true;

        } else {
            AsyncImageView image = (AsyncImageView) mHeader1.findViewById(R.id.image);
            image.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
            image = (AsyncImageView) mHeader2.findViewById(R.id.image);
            image.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
        }


        // Any match_etat_note other than 1 forces the plain lists even after a toggle, so a closed
        // vote can't be edited.
        if (mMatch.match_etat_note != 1) {
            // We want to show a dialog once only, if the vote is not open
            // anymore
            mComparingNotes = false;
            if (!mDialogAlreadyShown) {
                Util.showAlertDialogWithOkButton(this, R.string.les_votes_sont_clos);
                mDialogAlreadyShown = true;
            }
        } else {
            // Example: match_etat_note 1 and a load gives mComparingNotes true and seek-bar lists;
            // tapping compare sets it false, and setLayout(true) keeps it false.
            if (!isToggle) {
                mComparingNotes = true;
            }
        }


        if (mComparingNotes) {
            mNotesSeekAdapter1 = (NotesSeekBarAdapter) NotesListHelper.initList(mHeader1, mTeamList1, this, mTeam1, mComparingNotes, mHasMenez);
            mNotesSeekAdapter2 = (NotesSeekBarAdapter) NotesListHelper.initList(mHeader2, mTeamList2, this, mTeam2, mComparingNotes, mHasMenez);
        } else {
            if (mNotesSeekAdapter1 != null) {
                mNotesAdapter1 = (NotesAdapter) NotesListHelper.initList(mHeader1, mTeamList1, this, mNotesSeekAdapter1.getData(), mComparingNotes, mHasMenez);
            } else {
                mNotesAdapter1 = (NotesAdapter) NotesListHelper.initList(mHeader1, mTeamList1, this, mTeam1, mComparingNotes, mHasMenez);
            }
            if (mNotesSeekAdapter2 != null) {
                mNotesAdapter2 = (NotesAdapter) NotesListHelper.initList(mHeader2, mTeamList2, this, mNotesSeekAdapter2.getData(), mComparingNotes, mHasMenez);
            } else {
                mNotesAdapter2 = (NotesAdapter) NotesListHelper.initList(mHeader2, mTeamList2, this, mTeam2, mComparingNotes, mHasMenez);
            }
        }

        if (mComparingNotes) {
            mCompareNotes.setVisibility(View.VISIBLE);
            mValidateNotes.setVisibility(View.VISIBLE);
            // Validation stays disabled until the user has noted a player, from the result flag or
            // the broadcast.
            mValidateNotes.setEnabled(mHasUserNotedPlayers);

            mNotezJoueur.setVisibility(View.GONE);

        } else {
            mCompareNotes.setVisibility(View.GONE);
            mValidateNotes.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the button's space in the layout while voting is
            // closed.
            if (mMatch.match_etat_note != 1) {
                mNotezJoueur.setVisibility(View.INVISIBLE);
            } else {
                mNotezJoueur.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Draws the upper-cased team names and logos and the match-note controls; requires mMatch to
     * be set.
     */
    protected void initTeamLayout() {
        TextView team1 = (TextView) findViewById(R.id.team_name_left);
        TextView team2 = (TextView) findViewById(R.id.team_name_right);
        AsyncImageView team1Logo = (AsyncImageView) findViewById(R.id.logo_left);
        AsyncImageView team2Logo = (AsyncImageView) findViewById(R.id.logo_right);

        team1.setText(mMatch.match_t1_fullname.toUpperCase());
        team2.setText(mMatch.match_t2_fullname.toUpperCase());
        team1Logo.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
        team2Logo.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));

        // -1 means the user has no match note yet; otherwise the seek bar shows it, and the
        // progress change also runs onProgressChanged, which writes the same value back.
        if (mMatch.ma_note != -1) {
            mSeekBar.setProgress(mMatch.ma_note);
            mNote.setTextColor(getResources().getColor(android.R.color.white));
            mValidateMatchNote.setVisibility(View.VISIBLE);
        }
        // An already validated note can't be changed, so the seek bar and validate button are
        // hidden but keep their space.
        if (mMatch.ma_note_is_validated) {
            mSeekBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.validate).setVisibility(View.INVISIBLE);
        }
        // With voting closed the stored match_note text replaces the seek bar; this runs after the
        // checks above, so it wins over them.
        if (mMatch.match_etat_note != 1) {
            mSeekBar.setVisibility(View.GONE);
            mValidateMatchNote.setVisibility(View.GONE);
            mNote.setTextColor(getResources().getColor(android.R.color.white));
            mNote.setText(mMatch.match_note);
        }

        // If there is no players ratings
        if ((mTeam1 == null || mTeam1.size() == 0) && (mTeam2 == null || mTeam2.size() == 0)) {
            showRankingsNotAvalaible();
        }
    }

    protected void showRankingsNotAvalaible() {
        ViewSwitcher playerRatingsSwitcher = (ViewSwitcher) findViewById(R.id.player_ratings_switcher);
        playerRatingsSwitcher.setDisplayedChild(PLAYER_RATINGS_SWITCHER_NOT_AVALAIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == R.id.menu_refresh) {
            gaTrackEvent("RefreshActionMenuClicked");
            refresh();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Ignored while a GET_NOTES is pending or before any match is known; it reloads the notes for
     * the current match id.
     */
    @Override
    public void refresh() {
        if (!isLoading && mMatch != null) {
            setLoading(true);
            invalidateRequest(WORKER_TYPE.GET_NOTES);
            loadRequest(WORKER_TYPE.GET_NOTES, RequestManagerHelper.getMatchCenterWithMatchId(mMatch.match_id));
        }
    }

    /**
     * A GET_NOTES failure shows the no-results view; a config failure only reschedules the poll.
     */
    @Override
    public void onRequestFinishedError(WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_NOTES:
                Util.setNoResults(this);
                setLoading(false);
                break;
            case GET_CONFIG_SPLASH:
                if (!mIsPaused) {
                    mHandler.removeCallbacks(mRefreshConf);
                    mHandler.postDelayed(mRefreshConf, 120000);
                }
                break;
        }
    }

    /**
     * Starts a config poll at once and, when a match is shown, reloads its notes directly.
     * mRefreshNeeded then lets the first config result reload them again for the config's match
     * id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRequest(WORKER_TYPE.GET_CONFIG_SPLASH, null);
        if (mMatch != null) {
            loadRequest(WORKER_TYPE.GET_NOTES, RequestManagerHelper.getMatchCenterWithMatchId(mMatch.match_id));
        }
        mRefreshNeeded = true;
        // Registered on each resume; onDestroy unregisters it when mReceiversRegistered is set.
        registerReceiver(onPlayerNoted, new IntentFilter("com.galvimex.andcanal.UserNotedPlayer"));
        mReceiversRegistered = true;
    }

    /**
     * Cancels the pending poll and the post-resume reload, so nothing polls while the screen is
     * hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mRefreshNeeded = false;
        mHandler.removeCallbacks(mRefreshConf);
    }

    /**
     * Binds the views used elsewhere; this activity is the click listener for all four buttons and
     * the seek bar's listener.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.layout_notes_tablet);

        mTeamList1 = (ListView) findViewById(R.id.team1);
        mTeamList2 = (ListView) findViewById(R.id.team2);
        mNote = (TextView) findViewById(R.id.note);
        mNotezJoueur = (Button) findViewById(R.id.btn_notez_joueurs);
        mCompareNotes = (Button) findViewById(R.id.btn_compare_notes);
        mValidateNotes = (Button) findViewById(R.id.btn_validate_notes);
        mValidateMatchNote = (Button) findViewById(R.id.validate);


        mNotezJoueur.setOnClickListener(this);
        mCompareNotes.setOnClickListener(this);
        mValidateNotes.setOnClickListener(this);
        mValidateMatchNote.setOnClickListener(this);

        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA_PAGENAME;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_notes;
    }

    /**
     * Clamps progress into 0..20 and stores it in mMatch.ma_note, which validation and onDestroy
     * send; e.g. progress 25 gives 20, and 12 gives 12. Any change also shows the validate button.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mNote.setTextColor(getResources().getColor(android.R.color.white));
        mValidateMatchNote.setVisibility(View.VISIBLE);
        if (progress > 20) {
            mNote.setText(String.valueOf(20));
            mMatch.ma_note = 20;
        } else if (progress < 0) {
            mNote.setText(String.valueOf(0));
            mMatch.ma_note = 0;
        } else {
            mNote.setText(String.valueOf(progress));
            mMatch.ma_note = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reacts to the com.galvimex.andcanal.UserNotedPlayer broadcast by enabling note validation,
     * even before the button exists.
     */
    private BroadcastReceiver onPlayerNoted = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mValidateNotes != null) {
                mValidateNotes.setEnabled(true);
            }
            mHasUserNotedPlayers = true;
        }
    };

    /**
     * Dispatches on the clicked view's id: the first two buttons switch mode and rebuild the
     * lists, the last two send SAVE_VOTE.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_notez_joueurs) {
            mComparingNotes = true;
            setLayout(true);
            gaTrackEvent("RatingPlayers");
        } else if (v.getId() == R.id.btn_compare_notes) {
            mComparingNotes = false;
            setLayout(true);
            gaTrackEvent("CompareNotes");
        } else if (v.getId() == R.id.btn_validate_notes) {
            // The validate-notes button is visible only in the seek-bar mode, where both seek-bar
            // adapters have been built.
            mNotesSeekAdapter1.validateNotes();
            mNotesSeekAdapter2.validateNotes();

            if (mNotesAdapter1 != null) {
                mNotesAdapter1.setData(mNotesSeekAdapter1.getData());
            }

            if (mNotesAdapter1 != null) {
                mNotesAdapter2.setData(mNotesSeekAdapter2.getData());
            }

            // Player notes are sent with a null match, while the match-note branch below sends the
            // match with null lists.
            loadRequest(WORKER_TYPE.SAVE_VOTE, RequestManagerHelper.saveVote(mMatch.match_id, null,
                    mNotesSeekAdapter1.getData(), mNotesSeekAdapter2.getData()));
            gaTrackEvent("ValidateNotes");
        } else if (v.getId() == R.id.validate) {
            // Marks the note validated before hiding the controls, so a later initTeamLayout keeps
            // them hidden.
            mMatch.ma_note_is_validated = true;
            findViewById(R.id.validate).setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.INVISIBLE);
            loadRequest(WORKER_TYPE.SAVE_VOTE, RequestManagerHelper.saveVote(mMatch.match_id, mMatch, null, null));
            if (mMatch != null) {
                String value = String.valueOf(mMatch.ma_note);
                gaTrackEvent("ValidateMatchNote", value);
            }
        }
    }

}
