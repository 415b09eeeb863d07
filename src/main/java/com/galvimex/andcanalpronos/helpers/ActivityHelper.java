/*
 * Static helpers used by the activities. They filter clickable matches from a list adapter and
 * turn a worker ordinal back into a PronosService.WORKER_TYPE before passing request results on to
 * a PronosDataInterface. They also style a match's points label, open a Facebook feed dialog and
 * build round titles. The session check writes the expired flag through PronosPrefsHelper, and
 * PronosPrefsHelper.isLogged reads that flag.
 */
package com.galvimex.andcanalpronos.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.foxykeep.datadroid.activity.ActionBarCompatDataActivity;
import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.data.PronosDataInterface;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class ActivityHelper {
	/**
	 * Store page prefix; shareOnFacebookDialog appends the app's package name to it to build the
	 * shared link.
	 */
	public final static String URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=";

	/**
	 * The adapter must be an ArrayListAdapter of Match or the cast fails. A clickable grand match
	 * goes first, then the adapter's clickable matches in their order; for adapter [A clickable, B
	 * not, C clickable] and a clickable grand match G the result is [G, A, C].
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Match> getClickableMatches(ListAdapter mAdapter, Match mGrandMatch) {
		ArrayList<Match> matchs = ((ArrayListAdapter<Match>) mAdapter).getData();
		ArrayList<Match> finishedMatchs = new ArrayList<Match>();

		for (Match match : matchs) {
			if (match.isClickable) {
				finishedMatchs.add(match);
			}
		}
		if (mGrandMatch != null && mGrandMatch.isClickable) {
			finishedMatchs.add(0, mGrandMatch);
		}

		return finishedMatchs;
	}

	public static void onRequestFinishedError(PronosDataInterface data,
			int workerType, Bundle error) {

		// workerType is an ordinal, so it must follow the declaration order of WORKER_TYPE; a
		// value outside 0..values().length-1 throws ArrayIndexOutOfBoundsException, here and in
		// the success path.
		PronosService.WORKER_TYPE mWorkerType = PronosService.WORKER_TYPE.values()[workerType];

		data.onRequestFinishedError(mWorkerType, error);
	}

	public static void onRequestFinishedSuccess(PronosDataInterface data,
			int workerType, Bundle result) {

		PronosService.WORKER_TYPE mWorkerType = PronosService.WORKER_TYPE.values()[workerType];

		data.onRequestFinishedSuccess(mWorkerType, result);
	}

	public static void setHomeAsUp(ActionBarCompatDataActivity activity) {
		final ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_pronos_action_bar);
	}

	public static void setPointsIntoTextView(Match match, TextView pointsTextView, String pt,
			String pts, long mFavoriteTeamId, int colorGreen) {

		// Zero points give white text with the pt suffix and the white heart, and positive points
		// give colorGreen text with the pts suffix and the full heart. Negative points hide the
		// view and leave drawable at 0, so no heart is drawn even for the favorite team.
		int drawable = 0;
		if (match.myProno.points == 0) {
			pointsTextView.setTextColor(Color.WHITE);
			pointsTextView.setVisibility(View.VISIBLE);
			pointsTextView.setText(Utils.toString(match.myProno.points) + pt);
			drawable = R.drawable.ic_coeur_blanc;
		} else if (match.myProno.points > 0) {
			pointsTextView.setTextColor(colorGreen);
			pointsTextView.setVisibility(View.VISIBLE);
			pointsTextView.setText(Utils.toString(match.myProno.points) + pts);
			drawable = R.drawable.ic_coeur;
		} else {
			pointsTextView.setVisibility(View.GONE);
		}

		// We add the heart only if one of the teams is the user's favorite team.
		if (match.team_1.id_team == mFavoriteTeamId
				|| match.team_2.id_team == mFavoriteTeamId) {
			pointsTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0,
					0, 0);
		} else {
			pointsTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public static void shareOnFacebookDialog(Activity activity, String description) {
		Session session = Session.getActiveSession();
		// Without an open active session nothing is shown and the call returns quietly.
		if (session != null && session.isOpened()) {
			Bundle params = new Bundle();
			params.putString("name", description);
			params.putString("description", activity.getString(R.string.pronos_share_facebook_description));
			params.putString("link", URL_PLAY_STORE + activity.getPackageName());
			params.putString("picture", activity.getString(R.string.pronos_share_facebook_picture));

			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
					session,
					params)).build();
			feedDialog.show();
		}
	}

	public static String getRugbyTranslation(Context context, int round_id) {
		// Barrages for the playoffs
		final String name;

		// Round ids 27, 28 and 29 get their own playoff strings; any other id, such as 5, is
		// formatted into the numbered round string.
		if (round_id == 27) {
			name = context.getString(R.string.pronos_barrages);
		} else if (round_id == 28) {
			name = context.getString(R.string.pronos_demi_finales);
		} else if (round_id == 29) {
			name = context.getString(R.string.pronos_finale);
		} else {
			name = context.getString(R.string.pronos_journees_number, round_id);
		}

		return name;
	}

	public static String getFootTranslation(Context context, int round_id) {
		return context.getString(R.string.pronos_journees_number, round_id);
	}

	public static void isFacebookSessionValid(Activity activity, Runnable runnable) {
		try {
			Session session = Session.openActiveSessionFromCache(activity);
			// The flag is only set to true here, never cleared. Any exception from opening the
			// cached session is swallowed, and the finally block still runs a non-null runnable
			// whether or not the session is valid.
			final boolean notValid = session == null || !session.isOpened();
			if (notValid) {
				PronosPrefsHelper.setTokenExpired(activity, true);
			}
		} catch (Exception e) {
			// ignored, the runnable is still run
		} finally {
			if (runnable != null) {
				runnable.run();
			}
		}
	}
}
