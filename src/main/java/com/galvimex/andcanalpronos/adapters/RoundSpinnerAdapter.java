package com.galvimex.andcanalpronos.adapters;

import android.content.Context;

import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.bo.Round;

import java.util.ArrayList;

/**
 * Spinner of the rounds, each labelled by the translation of its id_round (e.g. "Journée 12").
 */
public class RoundSpinnerAdapter extends CustomSpinnerAdapter<Round> {

	private final RoundTranslationInterface mTranslation;

	public RoundSpinnerAdapter(RoundTranslationInterface translation, Context context, ArrayList<Round> rounds) {
		super(rounds);
		mTranslation = translation;
	}

	/**
	 * The label of the round at this spinner position, which is not the round's id.
	 */
	public String getTranslation(int position) {
		return mTranslation.getTranslation(mData.get(position).id_round);
	}

	@Override
	protected String getLabel(int position, Round item) {
		return getTranslation(position);
	}
}
