/*
 * Dispatches each incoming request intent to a worker chosen by an integer worker type and reports
 * the outcome through send methods inherited from WorkerService. The type travels in the intent as
 * an ordinal of WORKER_TYPE, so the enum's declaration order is the shared format between whatever
 * encodes requests and this service. Most cases build a fresh worker with the service as its
 * context and hand it to either sendSuccess or sendSuccessWithCache. A few cases read parcelable
 * extras themselves and pass the return value of a static helper to sendSuccess. Exceptions raised
 * while a case runs are logged and turned into a failure report, with RuntimeException and other
 * exceptions reported through different methods.
 */
package com.galvimex.andcanal.data;

import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andcanal.bo.Camera;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.workers.GetAkamaiTime;
import com.galvimex.andcanal.workers.GetCompetitionHome;
import com.galvimex.andcanal.workers.GetConfigSplash;
import com.galvimex.andcanal.workers.GetMatchCenterAttitudeOffensiveWorker;
import com.galvimex.andcanal.workers.GetMatchCenterCalendarWithComp;
import com.galvimex.andcanal.workers.GetMatchCenterComparatifWorker;
import com.galvimex.andcanal.workers.GetMatchCenterDistributionWorker;
import com.galvimex.andcanal.workers.GetMatchCenterDonneesPhysiquesWorker;
import com.galvimex.andcanal.workers.GetMatchCenterFaitsMarquantsWorker;
import com.galvimex.andcanal.workers.GetMatchCenterFeuilleMatchWorker;
import com.galvimex.andcanal.workers.GetMatchCenterFilActionsWorker;
import com.galvimex.andcanal.workers.GetMatchCenterMenuPhoneWorker;
import com.galvimex.andcanal.workers.GetMatchCenterMenuWorker;
import com.galvimex.andcanal.workers.GetMatchCenterPositionsMoyennesWorker;
import com.galvimex.andcanal.workers.GetMatchCenterRankingWorkerWithComp;
import com.galvimex.andcanal.workers.GetMatchCenterScoresWorker;
import com.galvimex.andcanal.workers.GetMatchCenterTableauDeBordWorker;
import com.galvimex.andcanal.workers.GetMatchCenterTimelineWorker;
import com.galvimex.andcanal.workers.GetMatchCenterTopJoueursWorker;
import com.galvimex.andcanal.workers.GetMatchCenterVolumeJeuWorker;
import com.galvimex.andcanal.workers.GetMatchTime;
import com.galvimex.andcanal.workers.GetMulticamWorker;
import com.galvimex.andcanal.workers.GetNotesWorker;
import com.galvimex.andcanal.workers.GetStatWorker;
import com.galvimex.andcanal.workers.GetTimeline;
import com.galvimex.andcanal.workers.GetVideosCategories;
import com.galvimex.andcanal.workers.GetVideosHome;
import com.galvimex.andcanal.workers.GetWebService;
import com.galvimex.andcanal.workers.InitPassWorker;
import com.galvimex.andcanal.workers.MediametrieWorker;
import com.galvimex.andcanal.workers.SaveVoteWorker;
import com.galvimex.andcanal.workers.SetNotesWorker;
import com.galvimex.andcanal.workers.SetOldWorker;
import com.galvimex.andcanalpronos.workers.CheckExistingUserAccountByEmailWorker;
import com.galvimex.andcanalpronos.workers.GetUserFavoriteTeamWorker;
import com.galvimex.andcanalpronos.workers.GetUserInfoWorker;
import com.galvimex.andcanalpronos.workers.RegisterFBUserWorker;
import com.galvimex.andcanalpronos.workers.SetCanalUserZoneWorker;
import com.galvimex.andcanalpronos.workers.SetFBUserZoneWorker;
import com.galvimex.twitternetcolib.workers.DestroyTweet;
import com.galvimex.twitternetcolib.workers.FavoriteTweetWorker;
import com.galvimex.twitternetcolib.workers.GetMyTweets;
import com.galvimex.twitternetcolib.workers.GetTweets;
import com.galvimex.twitternetcolib.workers.GetTweetsList;
import com.galvimex.twitternetcolib.workers.RetweetWorker;
import com.galvimex.twitternetcolib.workers.SearchUsers;
import com.galvimex.twitternetcolib.workers.SendTweet;
import com.galvimex.twitternetcolib.workers.UnFavoriteTweetWorker;
import com.galvimex.twitternetcolib.workers.VerifyCredentials;

import java.util.ArrayList;

public class DataService extends WorkerService {

    /**
     * Tag for every Log.e call in handleIntent, taken from the class's simple name.
     */
    private final static String LOG_TAG = DataService.class.getSimpleName();

    /**
     * Request kinds, carried in the intent by ordinal: handleIntent indexes values() with the
     * integer extra, so inserting, removing or reordering constants changes which worker an
     * already-encoded number selects, and both sides must be built from the same order. Each of
     * the 53 constants declared here has a matching case in the switch below.
     */
    public enum WORKER_TYPE {
        GET_CONFIG_SPLASH(false),
        GET_TIMELINE(false),
        GET_MATCH_TIME(false),
        GET_VIDEOS_HOME(false),
        GET_VIDEOS(false),
        SET_CAMERA_OLD(false),
        SET_VIDEO_OLD(false),
        SET_TIMELINE_EVENT_OLD(false),
        GET_NOTES(false),
        SET_PLAYER_NOTES(false),
        SET_MATCH_NOTE(false),
        GET_STAT(false),
        GET_WEBSERVICE(false),
        SAVE_VOTE(false),
        SEND_MEDIAMETRIE(false),
        GET_TWEETS(false),
        GET_TWEETS_LIST(false),
        GET_MY_TWEETS(false),
        SEND_TWEET(false),
        RETWEET_TWEET(false),
        DESTROY_TWEET(false),
        STAR_TWEET(false),
        UNSTAR_TWEET(false),
        VERIFY_TWITTER_CREDS(false),
        SEARCH_USERS(false),
        MATCH_CENTER_GET_MENU(false),
        MATCH_CENTER_GET_MENU_PHONE(false),
        MATCH_CENTER_GET_COMPARATIF(false),
        MATCH_CENTER_GET_FIL_ACTION(false),
        MATCH_CENTER_GET_FAITS_MARQUANTS(false),
        MATCH_CENTER_TOP_PLAYERS(false),
        COMPETITION_GET_RANKING(false),
        COMPETITION_GET_CALENDAR(false),
        MATCH_CENTER_GET_TIMELINE(false),
        MATCH_CENTER_GET_SCORE(false),
        MATCH_CENTER_TABLEAU_DE_BORD(false),
        MATCH_CENTER_FEUILLE_DE_MATCH(false),
        MATCH_CENTER_DONNEES_PHYSIQUES(false),
        MATCH_CENTER_ATTITUDE_OFFENSIVE(false),
        MATCH_CENTER_DISTRIBUTION(false),
        MATCH_CENTER_VOLUME_JEU(false),
        MATCH_CENTER_POSITIONS_MOYENNES(false),
        GET_COMPETITION_HOME(false),
        PRONOS_CHECK_USER_EXISTS(false),
        PRONOS_GET_USER_FAVORITE_TEAM(false),
        INIT_PASS(false),
        REGISTER_FB_USER(false),
        GET_USER_FAVORITE_TEAM(false),
        SET_FB_USER_ZONE(false),
        SET_CANAL_USER_ZONE(false),
        GET_USER_INFO(false),
        GET_AKAMAI_TIME(false),
		GET_MULTICAM(false);

        /**
         * Per-type flag fixed by the constructor; every constant in this list passes false.
         */
        private boolean saveInMemoryRequest;

        private WORKER_TYPE(boolean saveInMemoryRequest) {
            this.saveInMemoryRequest = saveInMemoryRequest;
        }

        /**
         * Returns the flag set at construction, which is false for each constant declared above.
         */
        public boolean saveInMemoryRequest() {
            return saveInMemoryRequest;
        }
    }

    /**
     * Runs one request: resolves the worker type, executes the matching case and reports back on
     * the same intent. Each case makes one send call; if anything inside the try throws, a catch
     * block logs it and sends a failure report.
     */
    @Override
    protected void handleIntent(Intent intent, boolean fromDB) {
        // A missing extra yields -1, which is not a valid index into values().
        final int rawType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // Any value outside 0 to values().length - 1, including that -1, throws
        // ArrayIndexOutOfBoundsException here, and because this lookup sits before the try, that
        // exception leaves handleIntent instead of reaching the failure reports below. For
        // example, 0 selects GET_CONFIG_SPLASH and 52 selects GET_MULTICAM, the last constant.
        final WORKER_TYPE type = WORKER_TYPE.values()[rawType];

        // The catch blocks cover the whole switch, including worker constructors, helper calls and
        // the send calls themselves.
        try {
            switch (type) {
                // This and the other plain cases create a new worker per request with the service
                // as context and pass it directly to the send method; no worker instance is kept
                // between intents.
                case INIT_PASS: {
                    final InitPassWorker w = new InitPassWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                // Uses the same worker class as GET_USER_FAVORITE_TEAM further down, but this type
                // goes through sendSuccess while that one uses sendSuccessWithCache, so the two
                // types are not interchangeable.
                case PRONOS_GET_USER_FAVORITE_TEAM: {
                    final GetUserFavoriteTeamWorker w = new GetUserFavoriteTeamWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                case PRONOS_CHECK_USER_EXISTS: {
                    final CheckExistingUserAccountByEmailWorker w = new CheckExistingUserAccountByEmailWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                case GET_AKAMAI_TIME: {
                    final GetAkamaiTime w = new GetAkamaiTime(this);
                    sendSuccess(intent, w);
                    break;
                }
                // From here through COMPETITION_GET_RANKING every case uses sendSuccessWithCache.
                // Apart from the worker class, the choice of send method is the only thing that
                // differs per case, so moving a type to the other method changes how it is handled
                // without touching its worker.
                case GET_MULTICAM: {
                    final GetMulticamWorker w = new GetMulticamWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_COMPARATIF: {
                    final GetMatchCenterComparatifWorker w = new GetMatchCenterComparatifWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_MENU: {
                    final GetMatchCenterMenuWorker w = new GetMatchCenterMenuWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_MENU_PHONE: {
                    final GetMatchCenterMenuPhoneWorker w = new GetMatchCenterMenuPhoneWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case GET_COMPETITION_HOME: {
                    final GetCompetitionHome w = new GetCompetitionHome(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case COMPETITION_GET_CALENDAR: {
                    final GetMatchCenterCalendarWithComp w = new GetMatchCenterCalendarWithComp(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_TIMELINE: {
                    final GetMatchCenterTimelineWorker w = new GetMatchCenterTimelineWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_SCORE: {
                    final GetMatchCenterScoresWorker w = new GetMatchCenterScoresWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_FIL_ACTION: {
                    final GetMatchCenterFilActionsWorker w = new GetMatchCenterFilActionsWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_GET_FAITS_MARQUANTS: {
                    final GetMatchCenterFaitsMarquantsWorker w = new GetMatchCenterFaitsMarquantsWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_TOP_PLAYERS: {
                    final GetMatchCenterTopJoueursWorker w = new GetMatchCenterTopJoueursWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_POSITIONS_MOYENNES: {
                    final GetMatchCenterPositionsMoyennesWorker w = new GetMatchCenterPositionsMoyennesWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_VOLUME_JEU: {
                    final GetMatchCenterVolumeJeuWorker w = new GetMatchCenterVolumeJeuWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_DISTRIBUTION: {
                    final GetMatchCenterDistributionWorker w = new GetMatchCenterDistributionWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_TABLEAU_DE_BORD: {
                    final GetMatchCenterTableauDeBordWorker w = new GetMatchCenterTableauDeBordWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_ATTITUDE_OFFENSIVE: {
                    final GetMatchCenterAttitudeOffensiveWorker w = new GetMatchCenterAttitudeOffensiveWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_DONNEES_PHYSIQUES: {
                    final GetMatchCenterDonneesPhysiquesWorker w = new GetMatchCenterDonneesPhysiquesWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case MATCH_CENTER_FEUILLE_DE_MATCH: {
                    final GetMatchCenterFeuilleMatchWorker w = new GetMatchCenterFeuilleMatchWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case COMPETITION_GET_RANKING: {
                    final GetMatchCenterRankingWorkerWithComp w = new GetMatchCenterRankingWorkerWithComp(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }

                // From here the send method varies case by case; among the following cases up to
                // GET_STAT, only GET_TWEETS, GET_TWEETS_LIST, GET_MY_TWEETS, GET_VIDEOS_HOME,
                // GET_VIDEOS, GET_NOTES and GET_STAT use sendSuccessWithCache.
                case GET_CONFIG_SPLASH: {
                    final GetConfigSplash w = new GetConfigSplash(this);
                    sendSuccess(intent, w);
                    break;
                }
                case SEND_TWEET: {
                    final SendTweet w = new SendTweet(this);
                    sendSuccess(intent, w);
                    break;
                }
                case VERIFY_TWITTER_CREDS: {
                    final VerifyCredentials w = new VerifyCredentials(this);
                    sendSuccess(intent, w);
                    break;
                }
                case RETWEET_TWEET: {
                    final RetweetWorker w = new RetweetWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                case STAR_TWEET: {
                    final FavoriteTweetWorker w = new FavoriteTweetWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                case UNSTAR_TWEET: {
                    final UnFavoriteTweetWorker w = new UnFavoriteTweetWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                // The three tweet-reading types use sendSuccessWithCache, while sending,
                // retweeting, starring, unstarring, deleting tweets and the credential check use
                // sendSuccess.
                case GET_TWEETS: {
                    final GetTweets w = new GetTweets(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case GET_TWEETS_LIST: {
                    final GetTweetsList w = new GetTweetsList(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case GET_MY_TWEETS: {
                    final GetMyTweets w = new GetMyTweets(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case GET_TIMELINE: {
                    final GetTimeline w = new GetTimeline(this);
                    sendSuccess(intent, w);
                    break;
                }
                case DESTROY_TWEET: {
                    final DestroyTweet w = new DestroyTweet(this);
                    sendSuccess(intent, w);
                    break;
                }
                case GET_WEBSERVICE: {
                    final GetWebService w = new GetWebService(this);
                    sendSuccess(intent, w);
                    break;
                }
                case SEND_MEDIAMETRIE: {
                    final MediametrieWorker w = new MediametrieWorker(this);
                    sendSuccess(intent, w);
                    break;
                }
                case SEARCH_USERS: {
                    final SearchUsers w = new SearchUsers(this);
                    sendSuccess(intent, w);
                    break;
                }
                // Unlike the worker cases, this one unpacks its inputs here: two parcelable Player
                // lists under "team1" and "team2", a match id under "matchId" and a Match under
                // "Match".
                case SAVE_VOTE: {
                    final ArrayList<Player> team1 = intent.getParcelableArrayListExtra("team1");
                    final ArrayList<Player> team2 = intent.getParcelableArrayListExtra("team2");
                    // An absent "matchId" becomes -1; the extras are forwarded to
                    // SaveVoteWorker.start as read, and its return value is what sendSuccess
                    // receives.
                    sendSuccess(intent, SaveVoteWorker.start(this, intent.getLongExtra("matchId", -1), (Match) intent.getParcelableExtra("Match"), team1, team2));
                    break;
                }
                case GET_MATCH_TIME: {
                    final GetMatchTime w = new GetMatchTime(this);
                    sendSuccess(intent, w);
                    break;
                }
                case GET_VIDEOS_HOME: {
                    final GetVideosHome w = new GetVideosHome(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case GET_VIDEOS: {
                    final GetVideosCategories w = new GetVideosCategories(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                case GET_NOTES: {
                    final GetNotesWorker w = new GetNotesWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                // Each SET_*_OLD case reads one parcelable under its own key ("camera",
                // "timelineEvent" or "video") and passes it to the matching static helper of
                // SetOldWorker, whose result goes to sendSuccess.
                case SET_CAMERA_OLD: {
                    final Camera cam = intent.getParcelableExtra("camera");
                    sendSuccess(intent, SetOldWorker.setOldCamera(this, cam));
                    break;
                }
                case SET_TIMELINE_EVENT_OLD: {
                    final TimelineEvent event = intent.getParcelableExtra("timelineEvent");
                    sendSuccess(intent, SetOldWorker.setOldTimelineEvent(this, event));
                    break;
                }
                case SET_VIDEO_OLD: {
                    final Video video = intent.getParcelableExtra("video");
                    sendSuccess(intent, SetOldWorker.setOldVideo(this, video));
                    break;
                }
                // Reads the Match under the same "Match" key that SAVE_VOTE and SET_PLAYER_NOTES
                // use.
                case SET_MATCH_NOTE: {
                    final Match m = intent.getParcelableExtra("Match");
                    sendSuccess(intent, SetNotesWorker.setMatchNote(this, m));
                    break;
                }
                // Needs both a "players" list and a "Match"; they are forwarded to setPlayerNotes
                // in that order.
                case SET_PLAYER_NOTES: {
                    final ArrayList<Player> p = intent.getParcelableArrayListExtra("players");
                    final Match m = intent.getParcelableExtra("Match");
                    sendSuccess(intent, SetNotesWorker.setPlayerNotes(this, p, m));
                    break;
                }
                case GET_STAT: {
                    final GetStatWorker w = new GetStatWorker(this);
                    sendSuccessWithCache(intent, w);
                    break;
                }
                // These cases have no braces, so their locals share the scope of the whole switch
                // block; that is why they are named w and w1 to w4. A braced case added after this
                // point that declares w would not compile, since it would redeclare this w.
                case REGISTER_FB_USER:
                    final RegisterFBUserWorker w = new RegisterFBUserWorker(this);
                    sendSuccess(intent, w);
                    break;
                // Same worker class as PRONOS_GET_USER_FAVORITE_TEAM, delivered through
                // sendSuccessWithCache instead.
                case GET_USER_FAVORITE_TEAM:
                    final GetUserFavoriteTeamWorker w1 = new GetUserFavoriteTeamWorker(this);
                    sendSuccessWithCache(intent, w1);
                    break;
                // Both zone cases and GET_USER_INFO use sendSuccessWithCache; in this unbraced
                // group only REGISTER_FB_USER uses sendSuccess.
                case SET_FB_USER_ZONE:
                    final SetFBUserZoneWorker w2 = new SetFBUserZoneWorker(this);
                    sendSuccessWithCache(intent, w2);
                    break;
                case SET_CANAL_USER_ZONE:
                    final SetCanalUserZoneWorker w3 = new SetCanalUserZoneWorker(this);
                    sendSuccessWithCache(intent, w3);
                    break;
                case GET_USER_INFO:
                    final GetUserInfoWorker w4 = new GetUserInfoWorker(this);
                    sendSuccessWithCache(intent, w4);
                    break;
                // Every constant declared in WORKER_TYPE has a case above, so this branch is
                // reached only by a constant added to the enum without a matching case; the
                // request is then reported through sendFailure with null as its second argument.
                default:
                    Log.e(LOG_TAG, "This worker type is not implemented");
                    sendFailure(intent, null);
            }
        } catch (RuntimeException e) {
            // RuntimeException is caught before its superclass Exception; in the other order this
            // handler would be unreachable and the code would not compile. Runtime errors from any
            // case end in sendDataFailure rather than sendFailure.
            Log.e(LOG_TAG, "RuntimeException", e);
            sendDataFailure(intent, null);
        } catch (Exception e) {
            // Checked exceptions from the workers, helpers or send calls are reported through
            // sendFailure, the same method the default branch uses; both catch blocks pass null as
            // the second argument.
            Log.e(LOG_TAG, "Error", e);
            sendFailure(intent, null);
        }
    }
}
