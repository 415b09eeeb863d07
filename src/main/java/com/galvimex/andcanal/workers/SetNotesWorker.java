/*
 * Stores notes in the local cache through CacheHelper, either one per player or one for the match,
 * and returns a Bundle with result true.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.db.CacheHelper;

import java.util.ArrayList;

public class SetNotesWorker {

    public static Bundle setPlayerNotes(Context context, ArrayList<Player> players, Match match) {
        Bundle parsedData = new Bundle();
        if (players != null) {
            for (Player player: players) {
                // match must not be null while the list has players, since its id goes with every
                // player note.
                CacheHelper.setPlayerNote(context, player.fk_joueur_id, player.fk_equipe_id,
                        match.match_id, player.ma_note, player.ma_note_validated);
            }
        }
        parsedData.putBoolean("result", true);
        return parsedData;
    }

    public static Bundle setMatchNote(Context context, Match match) {
        Bundle parsedData = new Bundle();
        // match must not be null. Its note is saved together with its validation flag.
        CacheHelper.setMatchNote(context, match.match_id, match.ma_note,
                match.ma_note_is_validated);
        parsedData.putBoolean("result", true);
        return parsedData;
    }
}
