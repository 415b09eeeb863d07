/*
 * Lets the user give each Player a note from 0 to 10 with a seek bar per row. doGetView fills each
 * row from the player's stored note, showing 5 in grey when none is set. onProgressChanged writes
 * the user's choice back into the player and sends a broadcast. validateNotes then marks every
 * noted player validated, which hides its seek bar on the next bind.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class NotesSeekBarAdapter extends ArrayListAdapter<Player> implements SeekBar.OnSeekBarChangeListener {

    private static final String ZERO = "0";
    private static final String TEN = "10";
    private int colorGrey;
    private Context mContext;


	public NotesSeekBarAdapter(Context ctx, final ArrayList<Player> data) {
		super(data);
		mContext = ctx;
		colorGrey = ctx.getResources().getColor(R.color.grey_text);
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, Player item) {
		final ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.playerName);
            holder.noteUser = (TextView) convertView.findViewById(R.id.note_user);
            holder.seek = (SeekBar) convertView.findViewById(R.id.seekbar);
            holder.seek.setOnSeekBarChangeListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		((EvenRelativeLayout) convertView).setEven(position % 2 == 0);

        // The name is first plus last name when both exist, else the usual name, else the last
        // name alone.
        if(!TextUtils.isEmpty(item.joueur_prenom) && !TextUtils.isEmpty(item.joueur_nom)) {
        	holder.title.setText(item.joueur_prenom + " " + item.joueur_nom);
        } else if (!TextUtils.isEmpty(item.joueur_nom_usuel)) {
            holder.title.setText(item.joueur_nom_usuel);
        } else {
        	holder.title.setText(item.joueur_nom);
        }

        // INVISIBLE rather than GONE keeps the row's layout unchanged once a note is validated.
        holder.seek.setVisibility(item.ma_note_validated ? View.INVISIBLE : View.VISIBLE);
        // The position tag lets onProgressChanged find the player, since recycled seek bars move
        // between rows.
        holder.seek.setTag(position);
        // -1 means no note, so the bar starts at the midpoint 5 and the text stays grey until the
        // user moves it.
        holder.seek.setProgress(item.ma_note != -1 ? item.ma_note : 5);
        if (item.ma_note == -1) {
        	holder.noteUser.setTextColor(colorGrey);
        } else {
        	holder.noteUser.setTextColor(Color.WHITE);
        }

        holder.noteUser.setText(getNote(holder.seek));

        return convertView;
	}

	private class ViewHolder {
		TextView title;
        TextView noteUser;
        SeekBar seek;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public int getLayoutId() {
		return R.layout.item_notes_seekbar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are handled; the setProgress call during binding also reaches this
		// listener and must not change the player.
		if (fromUser) {
			ViewGroup vg = (ViewGroup) seekBar.getParent();
			String note = getNote(seekBar);
			// The note text is found through the seek bar's parent, so both views must share a
			// parent in the row layout.
			TextView title1 = (TextView) vg.findViewById(R.id.note_user);
			title1.setText(note);
			title1.setTextColor(Color.WHITE);
			int position = (Integer) seekBar.getTag();
			Player player = (Player) getItem(position);
			player.ma_note = Integer.parseInt(note);

			Intent intent = new Intent("com.galvimex.andcanal.UserNotedPlayer");
			mContext.sendBroadcast(intent);
		}
	}

	private String getNote(SeekBar seekbar) {
		// Clamps progress to the range 0 to 10 as text: 12 gives "10", -1 gives "0" and 6 gives
		// "6".
		return seekbar.getProgress() > 10 ? TEN : seekbar.getProgress() < 0 ? ZERO : String.valueOf(seekbar.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void validateNotes() {
		for (Player p : getData()) {
			// Players still at -1 stay unvalidated and keep their seek bar.
			if (p.ma_note != -1) {
				p.ma_note_validated = true;
			}
		}
		notifyDataSetChanged();
	}
}
