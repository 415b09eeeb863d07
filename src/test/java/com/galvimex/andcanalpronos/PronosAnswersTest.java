/*
 * Feeds hand-written JSON answers straight into the workers' parseJson and into the Round
 * constructor, with no network, and checks what comes out. SetFavoriteTeamWorker is checked both
 * for the ResponseError it returns and for whether it stores the team id in preferences.
 * SetCanalUserZoneWorker is checked for the raw error string of its Error. A round is also written
 * to a Parcel and read back, to check that its bonus survives.
 */
package com.galvimex.andcanalpronos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.galvimex.andcanalpronos.bo.ResponseError;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.workers.SetCanalUserZoneWorker;
import com.galvimex.andcanalpronos.workers.SetFavoriteTeamWorker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pronos answers as the workers read them: ResponseError and Error tell success from their
 * JSON body, and a round's bonus goes to its user.
 */
@RunWith(RobolectricTestRunner.class)
public class PronosAnswersTest {

    /**
     * The Robolectric application, whose preferences the worker writes and the test reads.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void favouriteTeamIsKeptOnlyWhenTheServerAnswersErrorZero() throws Exception {
        final SetFavoriteTeamWorker worker = new SetFavoriteTeamWorker(mContext);
        final Bundle extras = new Bundle();
        // The worker takes the team id from these extras, not from the JSON answer.
        extras.putLong("id_team", 7);

        // error 0 is the success case, so the id 7 from the extras becomes the stored favourite
        // team.
        ResponseError answer = worker.parseJson(new JSONObject("{\"data\":{\"error\":0}}"), extras).getParcelable("result");
        assertEquals(0, answer.error);
        assertEquals(7, PronosPrefsHelper.getFavoriteTeamId(mContext));

        // The next answers carry 9, which must not replace the stored 7 because their error code
        // is not 0.
        extras.putLong("id_team", 9);
        answer = worker.parseJson(new JSONObject("{\"data\":{\"error\":2,\"error_msg\":\"Équipe fermée\"}}"), extras)
                .getParcelable("result");
        assertEquals(2, answer.error);
        assertEquals("Équipe fermée", answer.error_msg);
        // An answer without a code is no success either.
        answer = worker.parseJson(new JSONObject("{\"data\":{}}"), extras).getParcelable("result");
        // A missing code reads as -1, and the stored team is still 7 after both failed answers.
        assertEquals(-1, answer.error);
        assertEquals(7, PronosPrefsHelper.getFavoriteTeamId(mContext));
    }

    @Test
    public void zoneAnswerCarriesTheErrorStringAsSent() throws Exception {
        final SetCanalUserZoneWorker worker = new SetCanalUserZoneWorker(mContext);
        // This worker keeps error as the string sent, so "0" stays a string.
        com.galvimex.andcanalpronos.bo.Error answer = worker.parseJson(new JSONObject("{\"data\":{\"error\":\"0\"}}"), null)
                .getParcelable("result");
        assertEquals("0", answer.error);
        answer = worker.parseJson(new JSONObject("{\"data\":{\"error\":\"3\"}}"), null).getParcelable("result");
        assertEquals("3", answer.error);
        // With no error field the string stays null, not a default.
        answer = worker.parseJson(new JSONObject("{\"data\":{}}"), null).getParcelable("result");
        assertNull(answer.error);
    }

    @Test
    public void roundKeepsTheUsersBonusThroughAParcel() throws Exception {
        final JSONObject json = new JSONObject("{\"id_round\":12,\"status\":1,\"bonus\":["
                + "{\"points\":5,\"user\":{\"id\":\"8\",\"id_app\":\"1\"}},"
                + "{\"points\":3,\"user\":{\"id\":\"7\",\"id_app\":\"1\"}}]}");
        // The first argument is the user id: only the bonus entry whose user id is 7 counts,
        // giving 3 points, not the other entry's 5.
        final Round round = new Round("7", json, new JSONObject(), false);
        assertEquals(3, round.myPoints);

        // Write, rewind to 0, then read with CREATOR; the string id "7" comes back as the number
        // 7.
        final Parcel parcel = Parcel.obtain();
        round.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Round copy = Round.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(3, copy.myBonus.points);
        assertEquals(7, copy.myBonus.user.id);
        assertEquals(3, copy.myPoints);
    }
}
