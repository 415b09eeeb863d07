/*
 * Static factories that each build a new Bundle holding one request's parameters under the string
 * key constants declared here, so the class keeps no state between calls. The keys are the only
 * contract between a bundle's writer and its reader, and the same key does not always carry the
 * same type: ID_LEAGUE is a long in most factories but a String in the ranking ones, and
 * ID_USER_CANAL is a long in one registerFBUserBundle overload but a String elsewhere. A reader
 * must use the getter that matches the factory that built the bundle, because a Bundle getter of
 * the wrong type returns its default value.
 */
package com.galvimex.andcanalpronos.data;

import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.CreateLeagueItem;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.bo.SetUserInfo;
import com.galvimex.andcanalpronos.bo.Team;

import java.util.ArrayList;

/**
 * The Class {@link PronosRequestManagerHelper}.
 */
public class PronosRequestManagerHelper {

    public static final String RECEIVER_RESULT = "result";
    public static final String GET_FROM_CACHE = "get_from_cache";

    public static final String ERROR = "error";

    public final static String ARGENT = "ARGENT";
    public final static String BRONZE = "BRONZE";
    public final static String OR = "OR";

    public final static String SRC_NETCO = "cmobile";
    public final static String POSITION = "position";
    public final static String MEMBERS = "members";

    public final static String PARAMS = "params";
    public final static String FAVORITE = "favorite";
    public final static String GENERAL = "general";
    public final static String MATCHS = "matchs";
    public final static String FRIENDS = "friends";
    public final static String LEAGUE = "league";
    public final static String USER = "user";
    public final static String MATCH = "match";
    public final static String TEAMS = "teams";
    public final static String LEAGUES = "leagues";
    public final static String ROUNDS = "rounds";

    public final static String ID_USER_FB = "id_user_fb";
    public final static String TOKEN_FB = "token_fb";
    public final static String ID_USER_CANAL = "id_user_canal";
    public final static String TOKEN_CANAL = "token_canal";

    public final static String NICKNAME = "nickname";
    public final static String INFO = "info";

    public final static String IDS = "ids";
    public final static String EMAIL = "email";
    public final static String ID_ROUND = "id_round";
    public final static String ID_LEAGUE = "id_league";

    public final static String ITEMS = "items";

    public final static String MATCH_ID = "match_id";
    public final static String SCORE_1 = "score1";
    public final static String SCORE_2 = "score2";

    public final static String LOCALE = "locale";
    public final static String TITLE = "title";
    public final static String TYPE = "type";

    public final static String EMAIL_CANAL = "email_canal";

    public static final String ROUND = "round";

    public static final String SIG = "sig";

    public static final String ID_ZONE = "id_zone";

    public static final String INVITED_USERS = "invited_users";

    public static final String SELECTED_USERS = "selected_users";

    /**
     * The key string reverses the constant's word order, so any code reading this entry by literal
     * must use "id_team".
     */
    public static final String TEAM_ID = "id_team";

    /**
     * The key string is the singular "index", despite the plural constant name.
     */
    public static final String INDEXES = "index";

    public static final String SRC = "src";

    public static final String ACTION = "action";

    public static final String SHOW_UNLOCKED = "show_unlocked";

    /**
     * Creates the league bundle.
     *
     * @param leagueName the league name
     * @param ids        the ids
     * @return the bundle
     */
    public static Bundle createLeagueBundle(String leagueName, ArrayList<SelectableGraphUser> ids) {
        // List and name are packed into one CreateLeagueItem parcelable under LEAGUE rather than
        // stored as two keys, and the constructor takes the ids before the name.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(LEAGUE, new CreateLeagueItem(ids, leagueName));
        return bundle;
    }

    /**
     * Gets the user info bundle.
     *
     * @param idUserCanal    the id user canal
     * @param accessTokenCanal the token user canal
     * @return the user info bundle
     */
    public static Bundle getUserInfoBundle(String idUserCanal, String accessTokenCanal) {
        // Both identifiers are stored as Strings, the same types registerCanalUserBundle and
        // setCanalUserZoneBundle use for these keys.
        final Bundle bundle = new Bundle();
        bundle.putString(ID_USER_CANAL, idUserCanal);
        bundle.putString(TOKEN_CANAL, accessTokenCanal);
        return bundle;
    }

    /**
     * Gets the rules bundle.
     *
     * @param id_zone the id zone
     * @return the rules bundle
     */
    public static Bundle getRulesBundle(int id_zone) {
        // The zone is stored as an int, so it must be read with getInt(ID_ZONE).
        final Bundle bundle = new Bundle();
        bundle.putInt(ID_ZONE, id_zone);
        return bundle;
    }

    public static Bundle setMatchsForecastsBundle(ArrayList<Match> matchs, long matchId, int score1, int score2) {
        // Carries the whole match list plus one edited match, given by its id and its two scores
        // under "score1" and "score2".
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(MATCHS, matchs);
        bundle.putLong(MATCH_ID, matchId);
        bundle.putInt(SCORE_1, score1);
        bundle.putInt(SCORE_2, score2);
        return bundle;
    }

    public static Bundle setMatchsForecastsBundle(ArrayList<Match> matchs) {
        // Holds only the list, so MATCH_ID, SCORE_1 and SCORE_2 are absent; getLong(MATCH_ID) on
        // this bundle returns 0 and getInt(SCORE_1) returns 0.
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(MATCHS, matchs);
        return bundle;
    }

    /**
     * Check if user exists bundle.
     *
     * @param email the email
     * @return the bundle
     */
    public static Bundle checkIfUserExistsBundle(String email) {
        final Bundle bundle = new Bundle();
        bundle.putString(EMAIL, email);
        return bundle;
    }

    /**
     * Gets the matchs forecast bundle.
     *
     * @param id_round  the id_round
     * @param id_league the id_league
     * @return the matchs forecast
     */

    public static Bundle getMatchsForecastBundle(long id_round, long id_league) {
        // Round and league ids are stored as longs here, unlike getRankingsRoundBundle, which
        // stores ID_ROUND as a String.
        final Bundle bundle = new Bundle();
        bundle.putLong(ID_ROUND, id_round);
        bundle.putLong(ID_LEAGUE, id_league);
        return bundle;
    }

    public static Bundle getMatchsForecastBundle(Round round) {
        // This overload passes the whole Round parcelable under ROUND and writes neither ID_ROUND
        // nor ID_LEAGUE, so the two overloads share no key.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ROUND, round);
        return bundle;
    }

    /**
     * Edits the league bundle.
     *
     * @param id_league  the id_league
     * @param leagueName the league name
     * @param ids        the ids
     * @return the bundle
     */
    public static Bundle editLeagueBundle(long id_league, String leagueName, ArrayList<SelectableGraphUser> ids) {
        // Same LEAGUE entry as createLeagueBundle, plus the id of the league being edited as a
        // long.
        final Bundle bundle = new Bundle();
        bundle.putLong(ID_LEAGUE, id_league);
        bundle.putParcelable(LEAGUE, new CreateLeagueItem(ids, leagueName));
        return bundle;
    }

    /**
     * Leave league bundle.
     *
     * @param id_league the id league
     * @return the bundle
     */
    public static Bundle leaveLeagueBundle(long id_league) {
        // Identical in content to deleteLeagueBundle, so only the worker type the bundle is sent
        // with tells a leave apart from a delete.
        final Bundle bundle = new Bundle();
        bundle.putLong(ID_LEAGUE, id_league);
        return bundle;
    }

    /**
     * Delete league bundle.
     *
     * @param id_league the id league
     * @return the bundle
     */
    public static Bundle deleteLeagueBundle(long id_league) {
        final Bundle bundle = new Bundle();
        bundle.putLong(ID_LEAGUE, id_league);
        return bundle;
    }

    /**
     * Register fb user bundle.
     *
     * @param idUserFB    the id user fb
     * @param accessTokenFB the access token fb
     * @return the bundle
     */
    public static Bundle registerFBUserBundle(String idUserFB, String accessTokenFB) {
        final Bundle bundle = new Bundle();
        bundle.putString(ID_USER_FB, idUserFB);
        bundle.putString(TOKEN_FB, accessTokenFB);
        return bundle;
    }

    public static Bundle registerFBUserBundle(String idUserFB, String accessTokenFB, long id_user_canal, String token_canal, String email_canal) {
        // Unlike getUserInfoBundle and registerCanalUserBundle, this overload stores ID_USER_CANAL
        // as a long, so getString(ID_USER_CANAL) on its result returns null; the Facebook keys
        // match the two-argument overload.
        final Bundle bundle = new Bundle();
        bundle.putString(ID_USER_FB, idUserFB);
        bundle.putString(TOKEN_FB, accessTokenFB);
        bundle.putLong(ID_USER_CANAL, id_user_canal);
        bundle.putString(TOKEN_CANAL, token_canal);
        bundle.putString(EMAIL_CANAL, email_canal);
        return bundle;
    }

    /**
     * Register canal user bundle.
     *
     * @param userId      the id user canal
     * @param accessToken the token canal
     * @param nickname    the nickname
     * @return the bundle
     */
    public static Bundle registerCanalUserBundle(String userId, String accessToken, String nickname) {
        // Stores the same two Canal keys as getUserInfoBundle, both as Strings, plus the nickname.
        final Bundle bundle = new Bundle();
        bundle.putString(ID_USER_CANAL, userId);
        bundle.putString(TOKEN_CANAL, accessToken);
        bundle.putString(NICKNAME, nickname);
        return bundle;
    }

    /**
     * Sets the user info bundle.
     *
     * @param info the info
     * @return the bundle
     */
    public static Bundle setUserInfoBundle(SetUserInfo info) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INFO, info);
        return bundle;
    }

    public static Bundle setFavoriteTeamBundle(long teamId) {
        // The team id is a long stored under the "id_team" key.
        final Bundle bundle = new Bundle();
        bundle.putLong(TEAM_ID, teamId);
        return bundle;
    }

    public static Bundle setForecastRankingBundle(ArrayList<Team> teams) {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(TEAMS, teams);
        return bundle;
    }

    public static Bundle getRankingsBundle(int type, int id_zone) {
        // The zone-only form writes no ID_LEAGUE; the next overload adds it as a String rather
        // than the long used by the league factories above.
        final Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt(ID_ZONE, id_zone);
        return bundle;
    }

    public static Bundle getRankingsBundle(int type, String id_league, int id_zone) {
        final Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ID_LEAGUE, id_league);
        bundle.putInt(ID_ZONE, id_zone);
        return bundle;
    }

    public static Bundle getRankingsRoundBundle(int type, String id_round, int id_zone) {
        // The round id is stored as a String, whereas getMatchsForecastBundle stores ID_ROUND as a
        // long.
        final Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ID_ROUND, id_round);
        bundle.putInt(ID_ZONE, id_zone);
        return bundle;
    }

    public static Bundle getRankingsRoundBundle(int type, String id_round, String id_league, int id_zone) {
        // Combines the round and league overloads; both ids are Strings and TYPE and ID_ZONE are
        // ints, as in getRankingsBundle.
        final Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ID_ROUND, id_round);
        bundle.putString(ID_LEAGUE, id_league);
        bundle.putInt(ID_ZONE, id_zone);
        return bundle;
    }

    public static Bundle setFacebookUserZoneBundle(String id_user_fb, String token_fb, int zoneId) {
        // Mirrors setCanalUserZoneBundle with the Facebook id and token keys in place of the Canal
        // ones.
        final Bundle bundle = new Bundle();
        bundle.putString(ID_USER_FB, id_user_fb);
        bundle.putString(TOKEN_FB, token_fb);
        bundle.putInt(ID_ZONE, zoneId);
        return bundle;
    }

    public static Bundle setCanalUserZoneBundle(String id_user_canal, String token_canal, int zoneId) {
        final Bundle bundle = new Bundle();
        bundle.putString(ID_USER_CANAL, id_user_canal);
        bundle.putString(TOKEN_CANAL, token_canal);
        bundle.putInt(ID_ZONE, zoneId);
        return bundle;
    }
}
