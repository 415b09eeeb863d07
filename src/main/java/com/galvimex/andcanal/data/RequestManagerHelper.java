/*
 * Defines the string keys under which values are stored in Android Bundles, plus static factories
 * that each create a new Bundle and put their arguments under those keys. A reader gets a value
 * back only by using the same key and type, so each key's string value, not the constant's name,
 * is the contract. The factories share no state, and every call allocates a fresh Bundle. Some
 * keys carry different types depending on the factory: MATCH_ID is always a long, but EVENTS is an
 * int in getTimelineBundle and a parcelable list in getCanTimelineBundle.
 */
package com.galvimex.andcanal.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanal.bo.Camera;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.bo.Video;

import java.util.ArrayList;

/**
 * The Class RequestManagerHelper.
 */
public class RequestManagerHelper {

    // /////////////////////////////////////
    // // Public constants
    // /////////////////////////////////////
    /**
     * Constant for receiver result key
     */
    public static final String RECEIVER_RESULT = "result";
    /**
     * Constant for receiver ok key
     */
    public static final String OK = "ok";
    /**
     * Constant for receiver error key
     */
    public static final String ERROR = "error";
    /**
     * Constant for event
     */
    public static final String EVENT = "Event";
    /**
     * Constant for matchs
     */
    public static final String MATCHS = "matchs";
    /**
     * Constant for match
     */
    public static final String MATCH = "Match";
    /**
     * Constant for Manual
     */
    public static final String MANUAL = "manual";
    /**
     * Constant for current
     */
    public static final String CURRENT = "current";
    /**
     * Constant for upcoming
     */
    public static final String UPCOMING = "upcoming";
    /**
     * Constant for ongoing
     */
    public static final String ONGOING = "ongoing";
    /**
     * Constant for past
     */
    public static final String PAST = "past";
    /**
     * Constant for initialized
     */
    public static final String INITIALIZED = "initialized";
    /**
     * Constant for title key
     */
    public static final String TITLE = "title";
    /**
     * Constant for indexes key
     */
    public static final String INDEXES = "indexes";

    /**
     * Constant for indexes key
     */
    public static final String INDEXES_2 = "indexes2";

    /**
     * Constant for indexes key
     */
    public static final String INDEXES_2_REVERSE = "indexes2reverse";

    /**
     * Constant for second position key
     */
    public static final String POSITION2 = "position2";

    /**
     * Constant for position key
     */
    public static final String POSITION = "position";

    /**
     * The constants from here down have no Javadoc; what matters is their string value, since two
     * constants with the same string would overwrite each other inside one Bundle.
     */
    public static final String EPISODE = "Episode";
    public static final String IS_GROUPED = "isGrouped";
    public static final String SERVER_TIME = "serverTime";
    public static final String SERVER_DEC = "serverDec";
    public static final String COUNTDOWN_TEXT = "countdown_text";
    public static final String COUNTDOWN_RDV_TEXT = "countdown_custom_next_rdv";

    public static final String KEEP_CHECKED = "keepCheckedItems";
    public static final String INDEX_ROW = "INDEX_ROW";
    public static final String INDEX_SECTION = "INDEX_SECTION";

    /**
     * The stored string is "EVENTS_-NUMBER", which does not follow the pattern of the constant's
     * name, so readers must use this constant rather than retyping the key.
     */
    public static final String EVENTS_NUMBER = "EVENTS_-NUMBER";
    public static final String EVENTS = "Events";
    public static final String EVENTS_TEMPS_FORTS = "EVENTS_TEMPS_FORTS";
    public static final String EVENTS_TEMPS_FORTS_NUMBER = "EVENTS_TEMPS_FORTS_NUMBER";

    public static final String USER_NOTED_PLAYERS = "userNotedPlayers";

    public static final String TEAM_1 = "team1";
    public static final String TEAM_2 = "team2";
    public static final String TEAM_LEFT = "team_left";
    public static final String TEAM_RIGHT = "team_right";

    public static final String PLAYERS = "players";
    public static final String CAT_VIDEOS = "catVideos";
    public static final String VIDEOS = "videos";
    public static final String JOURNEE = "journee";

    public static final String CAT_ID = "catId";

    public static final String VIDEO_ID = "videoId";
    public static final String CAMERA = "camera";
    public static final String VIDEO = "video";
    public static final String TIMELINE_EVENT = "timelineEvent";

    public static final String TEXT = "text";
    public static final String LIMIT = "limit";
    public static final String PAGE = "page";
    public static final String DATEDEBUT = "dateDebut";
    public static final String URL = "url";

    public static final String USERID = "userId";
    public static final String PWD = "PWD";
    public static final String LOGIN = "LOGIN";
    public static final String TOKEN = "TOKEN";
    /**
     * KEY maps to the string "hash"; getMatchsForDayBundle stores its day value under it, so a
     * reader of that bundle must call getLong(KEY).
     */
    public static final String KEY = "hash";
    public static final String RELOAD = "RELOAD";
    public static final String MATCH_ID = "matchId";
    public static final String PLAYER_ID = "playerId";

    public static final String CONF = "conf";

    public static final String NOTES_MENEZ = "menez";

    public static final String LEAGUE = "league";

    public static final String LEAGUE_NAME = "league_name";
    public static final String IS_CAN = "isCan";
    public static final String COMPETITION = "competition";
    public static final String SCORE = "score";
    public static final String TOP_VIDEOS = "topVideos";
    public static final String TABS = "tabs";

    public static final String MENU_ID = "menu_id";

    public static final String IDS = "ids";
    public static final String EXTRA_RIBBON_ID = "EXTRA_RIBBON_ID";

    public static final String MIN_VERSION = "min_version";
    public static final String CURRENT_VERSION = "current_version";
    public static final String URL_UPDATE = "url_update";

    public static final String CAT_NAME = "cat_name";

    public static final String GOAL_1 = "GOAL_1";
    public static final String GOAL_2 = "GOAL_2";
    public static final String BOOKINGS_1 = "BOOKINGS_1";
    public static final String BOOKINGS_2 = "BOOKINGS_2";

    public static final String BOOKINGS_RED_1 = "BOOKINGS_RED_1";
    public static final String BOOKINGS_RED_2 = "BOOKINGS_RED_2";
    public static final String RECUP_LINE_1 = "RECUP_LINE_1";
    public static final String RECUP_LINE_2 = "RECUP_LINE_2";
    public static final String SUBS_1 = "SUBS_1";
    public static final String SUBS_2 = "SUBS_2";
    public static final String BANC_1 = "banc1";
    public static final String BANC_2 = "banc2";
    public static final String MULTIPLEX_IDS = "multiplex_ids";
    public static final String IS_MULTIPLEX = "is_multiplex";


    /**
     * Gets the matchs for day bundle.
     * 
     * @param d
     *            the date
     * @return the matchs for day bundle
     */
    public static Bundle getMatchsForDayBundle(final long d) {
        // Holds a single long, the day passed in as d, under KEY rather than under a date-named
        // key.
        final Bundle bundle = new Bundle();
        bundle.putLong(KEY, d);
        return bundle;
    }

    /**
     * Gets the timeline bundle.
     * 
     * @return the timeline bundle
     */
    public static Bundle getTimelineBundle(final TimelineEvent selectedEvent, final int size, final int tfSize, final int index, final int tfIndex, final long matchId) {
        // Carries the selected event and two list positions: size and index describe the full
        // event list, and tfSize and tfIndex describe the list kept under EVENTS_TEMPS_FORTS. The
        // two pairs are independent, so one event can sit at different positions in the two lists.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT, selectedEvent);
        // Here EVENTS holds an int count; getCanTimelineBundle puts a whole list under the same
        // key, so a reader must know which factory built the bundle before calling getInt or
        // getParcelableArrayList.
        bundle.putInt(EVENTS, size);
        bundle.putInt(EVENTS_TEMPS_FORTS, tfSize);
        bundle.putInt(EVENTS_NUMBER, index);
        bundle.putInt(EVENTS_TEMPS_FORTS_NUMBER, tfIndex);
        bundle.putLong(MATCH_ID, matchId);
        return bundle;
    }

    /**
     * Gets the timeline bundle.
     * 
     * @return the timeline bundle
     */
    public static Bundle getCanTimelineBundle(final long matchId, final TimelineEvent selectedEvent, final ArrayList<TimelineEvent> events, final int index) {
        // Unlike getTimelineBundle, this passes the event list itself under EVENTS, together with
        // the selected event and its index under EVENTS_NUMBER. It has no second list and no
        // sizes; the receiver can take the size from the list.
        final Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        bundle.putParcelable(EVENT, selectedEvent);
        bundle.putParcelableArrayList(EVENTS, events);
        bundle.putInt(EVENTS_NUMBER, index);
        return bundle;
    }

    /**
     * Gets the calendar bundle.
     * 
     * @param string
     *            the journee
     * @return the calendar bundle
     */
    public static Bundle getCalendarBundle(final String string) {
        final Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(string)) {
        }
        // The journee string is stored whatever its content, so a null or empty value still
        // creates the JOURNEE entry with that value.
        bundle.putString(JOURNEE, string);
        return bundle;
    }

    /**
     * Gets the calendar with comp bundle.
     * 
     * @param string
     *            the journee
     * @return the calendar bundle
     */
    public static Bundle getCalendarWithCompBundle(final String string, final long comp) {
        // Same as getCalendarBundle, with the competition id added as a long under COMPETITION.
        final Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(string)) {
        }
        bundle.putString(JOURNEE, string);
        // COMPETITION is the same key that getMatchCenterCalendarWithComp and
        // getMatchCenterRankingWithComp use, so one reader can take the competition from any of
        // these three bundles.
        bundle.putLong(COMPETITION, comp);
        return bundle;
    }

    /**
     * Gets the videos for category bundle.
     * 
     * @return the videos for category bundle
     */
    public static Bundle getVideosForCategoryBundle(final long catId) {
        // The single-argument overload omits VIDEO_ID, so a reader calling getLong(VIDEO_ID) on
        // this bundle gets Bundle's default of 0.
        final Bundle bundle = new Bundle();
        bundle.putLong(CAT_ID, catId);
        return bundle;
    }

    /**
     * Gets the videos for category bundle.
     * 
     * @return the videos for category bundle
     */
    public static Bundle getVideosForCategoryBundle(final long catId, final long videoId) {
        // Adds the video id beside the category id, for a receiver that needs to pick out one
        // video within the category.
        final Bundle bundle = new Bundle();
        bundle.putLong(CAT_ID, catId);
        bundle.putLong(VIDEO_ID, videoId);
        return bundle;
    }

    /**
     * Gets the match center compare bundle.
     * 
     * @return the match center compare bundle
     */
    public static Bundle getMatchCenterCompareBundle(final long playerId) {
        // Stores only the player id, as a long under PLAYER_ID.
        final Bundle bundle = new Bundle();
        bundle.putLong(PLAYER_ID, playerId);
        return bundle;
    }

    /**
     * Gets the match center calendar with comp.
     * 
     * @param comp
     *            the comp
     * @return the match center calendar with comp
     */
    public static Bundle getMatchCenterCalendarWithComp(final long comp) {
        final Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION, comp);
        return bundle;
    }

    /**
     * Gets the match center with match.
     * 
     * @param matchId
     *            the match id
     * @return the match center with match
     */
    public static Bundle getMatchCenterWithMatchId(final long matchId) {
        // Stores only the match id, under the same MATCH_ID key that the timeline and vote bundles
        // use.
        final Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        return bundle;
    }

    /**
     * Gets the match center ranking with comp.
     * 
     * @param comp
     *            the comp
     * @return the match center ranking with comp
     */
    public static Bundle getMatchCenterRankingWithComp(final long comp) {
        final Bundle bundle = new Bundle();
        bundle.putLong(COMPETITION, comp);
        return bundle;
    }

    /**
     * Despite the set prefix, this changes no state: it only wraps the camera as a Parcelable
     * under CAMERA in a new Bundle.
     */
    public static Bundle setOldCamera(Camera cam) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(CAMERA, cam);
        return bundle;
    }

    /**
     * Wraps the video as a Parcelable under VIDEO, in the same way setOldCamera wraps a camera.
     */
    public static Bundle setOldVideo(Video video) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO, video);
        return bundle;
    }

    /**
     * Wraps the event under TIMELINE_EVENT, which is a different key from EVENT used by the
     * timeline bundles.
     */
    public static Bundle setOldTimelineEvent(TimelineEvent timelineEvent) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(TIMELINE_EVENT, timelineEvent);
        return bundle;
    }

    /**
     * Puts the players' list under PLAYERS and the match under MATCH, so the receiver gets the
     * notes together with the match they belong to.
     */
    public static Bundle setPlayerNotes(ArrayList<Player> playersNotes, final Match match) {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PLAYERS, playersNotes);
        bundle.putParcelable(MATCH, match);
        return bundle;
    }

    /**
     * Holds only the match, under the same MATCH key as setPlayerNotes.
     */
    public static Bundle setMatchNote(final Match match) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(MATCH, match);
        return bundle;
    }

    /**
     * Stores the given address string under URL without checking it.
     */
    public static Bundle getStat(final String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        return bundle;
    }

    /**
     * Builds exactly the same bundle as isOk: pwd under PWD and login under LOGIN.
     */
    public static Bundle sendAuth(final String login, final String pwd) {
        final Bundle bundle = new Bundle();
        bundle.putString(PWD, pwd);
        bundle.putString(LOGIN, login);
        return bundle;
    }

    public static Bundle isOk(final String login, final String pwd) {
        final Bundle bundle = new Bundle();
        bundle.putString(PWD, pwd);
        bundle.putString(LOGIN, login);
        return bundle;
    }

    /**
     * Puts the token under TOKEN instead of a password under PWD; LOGIN is the same key as in
     * sendAuth and isOk.
     */
    public static Bundle isOkWithToken(final String login, final String token) {
        final Bundle bundle = new Bundle();
        bundle.putString(TOKEN, token);
        bundle.putString(LOGIN, login);
        return bundle;
    }

    /**
     * The match id is stored as a long, separately from the Match parcelable. Home players go
     * under TEAM_1 and guest players under TEAM_2, so the receiver must read the teams in that
     * order.
     */
    public static Bundle saveVote(final long matchId, final Match matches, final ArrayList<Player> homePlayers, final ArrayList<Player> guestPlayers) {
        final Bundle bundle = new Bundle();
        bundle.putLong(MATCH_ID, matchId);
        bundle.putParcelable(MATCH, matches);
        bundle.putParcelableArrayList(TEAM_1, homePlayers);
        bundle.putParcelableArrayList(TEAM_2, guestPlayers);
        return bundle;
    }
}
