/*
 * Binds one list row per Player showing the name, the user's own note, the subscribers' value and,
 * when hasMenez is set, a third column read from menez. The hasMenez flag is fixed at
 * construction. It picks the row layout in getLayoutId and also decides whether doGetView looks up
 * and fills the third column, so the two must stay in step. Extreme values get a white background
 * with green or red text, driven by flags on each Player.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class NotesAdapter extends ArrayListAdapter<Player> {

    private static final String ZERO = "0";
    private static final String DASH = "-";
    /**
     * Resolved once from resources in the constructor, so binding a row needs no lookup.
     */
    private int mGreen;
    private int mRed;
    private boolean mHasMenez;

	public NotesAdapter(final Context ctx, final ArrayList<Player> data, boolean hasMenez) {
		super(data);
        mGreen = ctx.getResources().getColor(R.color.notes_green);
        mRed = ctx.getResources().getColor(R.color.notes_red);
        mHasMenez = hasMenez;
	}

	@Override
	public View doGetView(final int position, View convertView, final ViewGroup parent, final Player item) {
		final ViewHolder holder;
        // The tag is empty only on a freshly inflated row; later binds reuse the cached views. The
        // tag is read at once, so this relies on a non-null convertView.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.playerName);
            holder.mesNotes = (TextView) convertView.findViewById(R.id.mes_notes);
            holder.notesAbonnes = (TextView) convertView.findViewById(R.id.notes_abonnes);
            // Looked up only for the three-column layout; otherwise notesMenes stays null and is
            // never touched.
            if (mHasMenez) {
            	holder.notesMenes = (TextView) convertView.findViewById(R.id.notes_menes);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		((EvenRelativeLayout) convertView).setEven(position % 2 == 0);

        holder.title.setText(item.getName(false));

        // -1 means no note was given. An unvalidated note also shows a dash: ma_note 7 with
        // ma_note_validated false prints "-".
        if (item.ma_note_validated && item.ma_note != -1) {
        	holder.mesNotes.setText(String.valueOf(item.ma_note));
        } else {
        	holder.mesNotes.setText(DASH);
        }

        if (!TextUtils.isEmpty(item.valeur)) {
        	holder.notesAbonnes.setText(item.valeur);

        } else {
        	holder.notesAbonnes.setText(DASH);
        }

        // max_mo wins over min_mo if both are set. Every branch sets both colours because recycled
        // rows may still carry the previous row's highlight.
        if (item.max_mo) {
        	holder.notesAbonnes.setBackgroundColor(Color.WHITE);
        	holder.notesAbonnes.setTextColor(mGreen);

        } else if (item.min_mo) {
        	holder.notesAbonnes.setBackgroundColor(Color.WHITE);
        	holder.notesAbonnes.setTextColor(mRed);

        } else {
        	holder.notesAbonnes.setBackgroundResource(0);
        	holder.notesAbonnes.setTextColor(Color.WHITE);
        }

        if (mHasMenez) {
            if (item.max_me) {
            	holder.notesMenes.setBackgroundColor(Color.WHITE);
            	holder.notesMenes.setTextColor(mGreen);

            } else if (item.min_me) {
            	holder.notesMenes.setBackgroundColor(Color.WHITE);
            	holder.notesMenes.setTextColor(mRed);

            } else {
            	holder.notesMenes.setBackgroundResource(0);
            	holder.notesMenes.setTextColor(Color.WHITE);
            }

            // A menez of "0" shows as a dash, the same as an empty one.
            if (!TextUtils.isEmpty(item.menez) && !item.menez.equals(ZERO)) {
            	holder.notesMenes.setText(item.menez);

            } else {
            	holder.notesMenes.setText(DASH);
            }
        }

        return convertView;
	}

	private class ViewHolder {
		TextView title;
        TextView notesMenes;
        TextView notesAbonnes;
        TextView mesNotes;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public int getLayoutId() {
		return mHasMenez ? R.layout.item_notes : R.layout.item_notes_2_col;
	}
}
