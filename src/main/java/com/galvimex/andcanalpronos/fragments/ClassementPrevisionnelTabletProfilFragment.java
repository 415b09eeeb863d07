/*
 * Profile-screen tablet variant of the forecast ranking. It uses tablet layouts and
 * RankingTabletAdapter, can hide the title, and fills the header with pronosText. After a
 * submission reply it disables the validate button rather than calling back into the activity. The
 * extra "title" argument chooses whether the title shows.
 */
package com.galvimex.andcanalpronos.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.adapters.RankingTabletAdapter;

import java.util.ArrayList;

public class ClassementPrevisionnelTabletProfilFragment extends ClassementPrevisionnelFragment
{

	public static ClassementPrevisionnelTabletProfilFragment newInstance(boolean addHeader, boolean showTitle)
	{
		return newInstance(addHeader, showTitle, true);
	}

	public static ClassementPrevisionnelTabletProfilFragment newInstance(boolean addHeader, boolean showTitle, boolean isRankingAvailable)
	{
		return newInstance(addHeader, showTitle, isRankingAvailable, null);
	}

	public static ClassementPrevisionnelTabletProfilFragment newInstance(boolean addHeader, boolean showTitle, String pronosText)
	{
		return newInstance(addHeader, showTitle, true, pronosText);
	}

	public static ClassementPrevisionnelTabletProfilFragment newInstance(boolean addHeader, boolean showTitle, boolean isRankingAvailable, String pronosText)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(ADD_HEADER, addHeader);
		bundle.putBoolean(RANKING_AVAILABLE, isRankingAvailable);
		bundle.putString(PRONOS_TEXT, pronosText);
		// Stored under the literal key "title", which onViewCreated reads back; a missing key
		// reads as false and hides the title.
		bundle.putBoolean("title", showTitle);

		ClassementPrevisionnelTabletProfilFragment frag = new ClassementPrevisionnelTabletProfilFragment();
		frag.setArguments(bundle);

		return frag;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if (!getArguments().getBoolean("title"))
		{
			// Without a title the header gets a black background. Both views must exist in the
			// profile layout, or these calls throw.
			view.findViewById(R.id.title).setVisibility(View.GONE);
			view.findViewById(R.id.header).setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fgt_classement_previsionnel_profil_tablet, container, false);
	}

	@Override
	public ListAdapter createAdapter(ArrayList parcelableArrayList)
	{
		return new RankingTabletAdapter(getActivity(), this, parcelableArrayList, !isRankingAvailable());
	}

	@Override
	public void addHeader()
	{
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_classement_previsionnel_tablet, mListView, false);
		if (header instanceof TextView && pronosText != null)
		{
			((TextView) header).setText(pronosText);
		}
		mListView.addHeaderView(header);
	}

	/**
	 * Overriding this keeps the activity out of the loop, so the host need not implement
	 * OnValidateInterface. Because the button is disabled, another drop is needed before
	 * resubmitting.
	 */
	@Override
	protected void onValidate()
	{
		View validateButton = findViewById(R.id.validateButton);
		if (validateButton != null)
		{
			validateButton.setEnabled(false);
		}
	}
}
