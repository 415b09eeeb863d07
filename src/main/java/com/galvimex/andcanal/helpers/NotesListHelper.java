package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.NotesAdapter;
import com.galvimex.andcanal.adapters.NotesSeekBarAdapter;
import com.galvimex.andcanal.bo.Player;

import java.util.ArrayList;

/**
 * Class to initialize lists
 */
public class NotesListHelper {

    /**
     * Initializes the list adapter and set it into the list view with formatted headers
     * 
     * @param view
     *            the view which contains the list view to put the adapter in
     * @param listTeam
     *            the list view in which set the adapter
     * @param ctx
     *            the context used to create the adapter
     * @param comparingNotes
     *            tells if the user was or is comparing notes
     * @return the created adapter
     */
    public static ListAdapter initList(View view, final ListView listTeam, Context ctx,
            final ArrayList<Player> team, boolean comparingNotes, boolean isMainEquipe) {
        final ArrayListAdapter adapter;
        // Both modes toggle the same three headers and differ only in visibility and adapter type.
        // The first two headers must exist in the layout, or this throws.
        if (comparingNotes) {
            // Compare note mode: hide the headers and use an adapter which
            // contains seek bars
            view.findViewById(R.id.notes_abonnes_header).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.mes_notes_header).setVisibility(View.INVISIBLE);
            // notes_menes_header is optional: layouts without it skip it and still handle the
            // other two headers.
            View menes = view.findViewById(R.id.notes_menes_header);
            if (menes != null) {
                menes.setVisibility(View.INVISIBLE);
            }
            adapter = new NotesSeekBarAdapter(ctx, team);
            listTeam.setAdapter(adapter);
        } else {
            // Base mode: show the headers and an adapter without seek bars
            view.findViewById(R.id.notes_abonnes_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mes_notes_header).setVisibility(View.VISIBLE);
            View menes = view.findViewById(R.id.notes_menes_header);
            if (menes != null) {
                menes.setVisibility(View.VISIBLE);
            }
            adapter = new NotesAdapter(ctx, team, isMainEquipe);
            listTeam.setAdapter(adapter);
        }
        // This is the same instance already set on listTeam, so callers can keep it for later
        // updates.
        return adapter;
    }
}
