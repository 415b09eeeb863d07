package com.galvimex.andcanalpronos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.SpinnerInterface;

import java.util.ArrayList;

/**
 * Adapter of a CustomSpinner: the closed spinner shows the label with an arrow pointing up while
 * the list is open, and the open list checks the row at the selected position.
 */
public abstract class CustomSpinnerAdapter<T> extends ArrayListAdapter<T> implements SpinnerInterface {

	private boolean mOpen = false;

	/**
	 * -1 leaves every row unchecked.
	 */
	private int mSelectedPosition = -1;

	public CustomSpinnerAdapter(ArrayList<T> data) {
		super(data);
	}

	/**
	 * The label shown for the item at this position.
	 */
	protected abstract String getLabel(int position, T item);

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void onSpinnerOpen() {
		mOpen = true;
		notifyDataSetChanged();
	}

	@Override
	public void onSpinnerClosed() {
		mOpen = false;
		notifyDataSetChanged();
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_pronos_spinner;
	}

	@Override
	public View doGetView(int position, View inflatedView, ViewGroup parent, T item) {
		((TextView) inflatedView.findViewById(R.id.name)).setText(getLabel(position, item));
		((ImageView) inflatedView.findViewById(R.id.arrow)).setImageResource(
				mOpen ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
		return inflatedView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a CheckedTextView.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pronos_spinner_dropdown, parent, false));
		row.setText(getLabel(position, (T) getItem(position)));
		row.setChecked(position == mSelectedPosition);
		return row;
	}
}
