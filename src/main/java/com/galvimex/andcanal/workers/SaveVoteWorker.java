/*
 * Sends the user's notes for one match to the server as a POST form. start builds the address from
 * the stored user id and the match id. It adds one form field for the match note when that note is
 * validated and one for each noted player of both teams. It returns a Bundle with "result" true,
 * or null if the request throws ApiException.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaveVoteWorker {

    private static final String SAVE_NOTE_URL       = AppSettings.concatBaseURL(
            "/live/savemynote/%s/%s.ijson");
    private static final String DATA_NOTE_PLAYERS   = "data[Note][players][%s]";
    private static final String DATA_NOTE_MATCH     = "data[Note][match]";

    public static Bundle start(Context context, long matchId, Match match,
            ArrayList<Player> selectedTeam1, ArrayList<Player> selectedTeam2) {
        Bundle parsedData = new Bundle();
        try {
            // The user id and the match id fill the two %s slots of the address, in that order.
            String urlToBeCalled = String.format(String.format(SAVE_NOTE_URL, PrefsHelper.getUserId(context), matchId));

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The match note is sent only when it is set (not -1) and validated.
            if (match != null && match.ma_note != -1 && match.ma_note_is_validated) {
                params.add(new BasicNameValuePair(DATA_NOTE_MATCH, String.valueOf(match.ma_note)));
            }
            if (selectedTeam1 != null && selectedTeam1.size() > 0) {
                for (Player player : selectedTeam1) {
                    // Players with note -1 are skipped. The others become fields such as
                    // data[Note][players][42] = 7 for player 42 noted 7, with team 1 fields before
                    // team 2 fields.
                    if (player.ma_note != -1) {
                        params.add(new BasicNameValuePair(String.format(DATA_NOTE_PLAYERS,
                                String.valueOf(player.fk_joueur_id)), String.valueOf(player.ma_note)));
                    }
                }
            }
            if (selectedTeam2 != null && selectedTeam2.size() > 0) {
                for (Player player : selectedTeam2) {
                    if (player.ma_note != -1) {
                        params.add(new BasicNameValuePair(String.format(DATA_NOTE_PLAYERS,
                                String.valueOf(player.fk_joueur_id)), String.valueOf(player.ma_note)));
                    }
                }
            }
            // The reply is not read: reaching the next line only means the request did not throw
            // ApiException.
            DataUtil.request(context, urlToBeCalled, CommunicationHelper.REQUEST_TYPE.POST,
                    CommunicationHelper.getEntity(params));
            parsedData.putBoolean("result", true);
        } catch (CommunicationHelper.ApiException e) {
            parsedData = null;
        }
        return parsedData;
    }
}
