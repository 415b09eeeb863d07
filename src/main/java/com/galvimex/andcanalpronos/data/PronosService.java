/*
 * Runs background work requests: handleIntent reads an integer worker type from the intent, maps
 * it to a WORKER_TYPE constant and builds the matching worker, then hands it to
 * sendSuccessWithCache or sendSuccess from the datadroid WorkerService base class. Most read
 * requests take the cache-aware path, while requests that register users, change leagues or save
 * forecasts take sendSuccess. Two overridden methods save and read cached results by URL through
 * PronosCacheHelper. Any exception thrown while a worker runs becomes a failure result with no
 * data.
 */
package com.galvimex.andcanalpronos.data;

import android.content.Intent;
import android.os.Bundle;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andcanalpronos.db.PronosCacheHelper;
import com.galvimex.andcanalpronos.workers.BatchGetRoundsAndGetMatchsWorker;
import com.galvimex.andcanalpronos.workers.CheckExistingUserAccountByEmailWorker;
import com.galvimex.andcanalpronos.workers.CreateLeagueWorker;
import com.galvimex.andcanalpronos.workers.DeleteLeagueWorker;
import com.galvimex.andcanalpronos.workers.GetAllFriendsWorker;
import com.galvimex.andcanalpronos.workers.GetForecastRankingWorker;
import com.galvimex.andcanalpronos.workers.GetLeagueFriendsWorker;
import com.galvimex.andcanalpronos.workers.GetMatchsForecastWorker;
import com.galvimex.andcanalpronos.workers.GetMatchsWorker;
import com.galvimex.andcanalpronos.workers.GetRankingWorker;
import com.galvimex.andcanalpronos.workers.GetRoundsWorker;
import com.galvimex.andcanalpronos.workers.GetRulesWorker;
import com.galvimex.andcanalpronos.workers.GetTeamsWorker;
import com.galvimex.andcanalpronos.workers.GetUserFavoriteTeamWorker;
import com.galvimex.andcanalpronos.workers.GetUserInfoWorker;
import com.galvimex.andcanalpronos.workers.GetUserLeaguesWorker;
import com.galvimex.andcanalpronos.workers.GetUserRankingWorker;
import com.galvimex.andcanalpronos.workers.GetUserTrophiesWorker;
import com.galvimex.andcanalpronos.workers.LeaveLeagueWorker;
import com.galvimex.andcanalpronos.workers.RegisterCanalUserWorker;
import com.galvimex.andcanalpronos.workers.RegisterFBUserWorker;
import com.galvimex.andcanalpronos.workers.SetCanalUserZoneWorker;
import com.galvimex.andcanalpronos.workers.SetFavoriteTeamWorker;
import com.galvimex.andcanalpronos.workers.SetForecastRankingWorker;
import com.galvimex.andcanalpronos.workers.SetMatchsForecastWorker;
import com.galvimex.andcanalpronos.workers.UpdateLeagueWorker;

/**
 * The Class {@link PronosService}.
 */
public class PronosService extends WorkerService {


    /**
     * The Enum {@link WORKER_TYPE}.
     */
    public static enum WORKER_TYPE {
        /**
         * The service indexes values() with the integer from the intent, so each constant's
         * position is its wire value; inserting or reordering constants changes which worker an
         * existing integer selects.
         */
        GET_USER_INFO,
        GET_TROPHIES,
        GET_MATCHS,
        GET_RULES,
        SET_FAVORITE_TEAM,
        GET_TEAMS,
        GET_USER_RANKING,
        GET_FORECAST_RANKING,
        SET_FORECAST_RANKING,
        GET_RANKING,
        GET_LEAGUES,
        CREATE_LEAGUE,
        EDIT_LEAGUE,
        LEAVE_LEAGUE,
        GET_ROUNDS,
        DELETE_LEAGUE,
        REGISTER_FB_USER,
        REGISTER_CANAL_USER,
        GET_USER_FAVORITE_TEAM,
        CHECK_EXISTING_USER_ACCOUNT,
        GET_MATCHS_FORECAST,
        SET_MATCHS_FORECAST,
        BATCH_GET_ROUNDS_GET_MATCHS,
        PRONOS_CHECK_USER_EXISTS,
        SET_CANAL_USER_ZONE, GET_ALL_FRIENDS, GET_LEAGUE_FRIENDS
    }


    @Override
    protected void handleIntent(Intent intent, boolean isCachedDataAvailable) {
        final int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // The integer is used as an index into the enum, for example 14 gives GET_ROUNDS and 26
        // gives GET_LEAGUE_FRIENDS.
        final WORKER_TYPE wType = WORKER_TYPE.values()[workerType];

        try {
            switch (wType) {
                // Serves both rounds and matches with a single worker through the cache-aware
                // path.
                case BATCH_GET_ROUNDS_GET_MATCHS:
                    sendSuccessWithCache(intent, new BatchGetRoundsAndGetMatchsWorker(this));
                    break;

                // The two friends lists go through sendSuccess, unlike the other read requests in
                // this group.
                case GET_ALL_FRIENDS:
                    sendSuccess(intent, new GetAllFriendsWorker(this));
                    break;
                case GET_LEAGUE_FRIENDS:
                    sendSuccess(intent, new GetLeagueFriendsWorker(this));
                    break;
                case SET_MATCHS_FORECAST:
                    sendSuccess(intent, new SetMatchsForecastWorker(this));
                    break;
                case GET_RULES:
                    sendSuccessWithCache(intent, new GetRulesWorker(this));
                    break;
                case GET_MATCHS_FORECAST:
                    sendSuccessWithCache(intent, new GetMatchsForecastWorker(this));
                    break;
                // Uses the same worker as PRONOS_CHECK_USER_EXISTS below; the two constants differ
                // only in which send method runs.
                case CHECK_EXISTING_USER_ACCOUNT:
                    sendSuccessWithCache(intent, new CheckExistingUserAccountByEmailWorker(this));
                    break;
                case GET_ROUNDS:
                    sendSuccessWithCache(intent, new GetRoundsWorker(this));
                    break;
                case GET_USER_FAVORITE_TEAM:
                    sendSuccessWithCache(intent, new GetUserFavoriteTeamWorker(this));
                    break;
                case GET_USER_RANKING:
                    sendSuccessWithCache(intent, new GetUserRankingWorker(this));
                    break;
                case GET_MATCHS:
                    sendSuccessWithCache(intent, new GetMatchsWorker(this));
                    break;
                case GET_TROPHIES:
                    sendSuccessWithCache(intent, new GetUserTrophiesWorker(this));
                    break;
                case GET_LEAGUES:
                    sendSuccessWithCache(intent, new GetUserLeaguesWorker(this));
                    break;
                case GET_USER_INFO:
                    sendSuccessWithCache(intent, new GetUserInfoWorker(this));
                    break;
                case GET_FORECAST_RANKING:
                    sendSuccessWithCache(intent, new GetForecastRankingWorker(this));
                    break;
                case GET_TEAMS:
                    sendSuccessWithCache(intent, new GetTeamsWorker(this));
                    break;
                case GET_RANKING:
                    sendSuccessWithCache(intent, new GetRankingWorker(this));
                    break;
				/*
				 * Write data methods
				 */
                case REGISTER_FB_USER:
                    sendSuccess(intent, new RegisterFBUserWorker(this));
                    break;
                case REGISTER_CANAL_USER:
                    sendSuccess(intent, new RegisterCanalUserWorker(this));
                    break;
                case SET_FAVORITE_TEAM:
                    sendSuccess(intent, new SetFavoriteTeamWorker(this));
                    break;
                case SET_FORECAST_RANKING:
                    sendSuccess(intent, new SetForecastRankingWorker(this));
                    break;
                case CREATE_LEAGUE:
                    sendSuccess(intent, new CreateLeagueWorker(this));
                    break;
                case EDIT_LEAGUE:
                    // EDIT_LEAGUE is served by UpdateLeagueWorker.
                    sendSuccess(intent, new UpdateLeagueWorker(this));
                    break;
                case LEAVE_LEAGUE:
                    sendSuccess(intent, new LeaveLeagueWorker(this));
                    break;
                case DELETE_LEAGUE:
                    sendSuccess(intent, new DeleteLeagueWorker(this));
                    break;
                case PRONOS_CHECK_USER_EXISTS:
                    sendSuccess(intent, new CheckExistingUserAccountByEmailWorker(this));
                    break;
                // This entry goes through sendSuccessWithCache, unlike the other entries after the
                // write marker.
                case SET_CANAL_USER_ZONE:
                    sendSuccessWithCache(intent, new SetCanalUserZoneWorker(this));
                    break;
                // Each of the 27 constants has its own case, so this branch is reached only if a
                // constant is added without one; it returns right after sending so that the
                // failure is not sent a second time below.
                default:
                    sendFailure(intent, null);
                    return;
            }
            // Returning here after a send keeps a successful request from also reaching the
            // failure at the end.
            return;
        } catch (final RuntimeException e) {
        } catch (final Exception e) {
            // The called worker thrown an exception on his own
        }
        // Reached only when a worker throws, since both catch blocks swallow the exception; the
        // null bundle carries no detail about the error.
        sendFailure(intent, null);
    }

    @Override
    protected void sendSuccessAndSave(Intent intent, Bundle bundle, String url) {
        // Stores the bundle's "json" string under the url before delivering the result with code
        // 0, so the cache already holds the entry when the result goes out.
        PronosCacheHelper.saveInCache(this, url, bundle.getString("json"));
        sendResult(intent, bundle, 0);
    }

    @Override
    protected Bundle getBundleFromUrl(String url) {
        // Reads back by the same url string that sendSuccessAndSave uses as the key.
        return PronosCacheHelper.getResultFromCache(this, url);
    }
}
