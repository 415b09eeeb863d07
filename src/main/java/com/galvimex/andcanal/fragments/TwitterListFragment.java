/*
 * Tweet list that on tablets hands item clicks to TwitterFragmentHelper, and on other devices
 * opens a tweet details activity with the tapped tweet and the list title. Its rows come from a
 * TwitterListAdapter built with the list_item_loader layout.
 */
package com.galvimex.andcanal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.TwitterListAdapter;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

public class TwitterListFragment extends com.galvimex.twitternetcolib.fragments.TwitterListFragment {
    /**
     * Stays true until onViewCreated reads R.bool.is_tablet, and stays true if no activity is
     * attached then.
     */
    private boolean mIsTablet = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            mIsTablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsTablet) {
            TwitterFragmentHelper.onItemClick(parent, view, position, id, mListView, getActivity());
        } else {
            Intent intent = IntentActionHelper.getTweetDetailsIntentActionIntent(getActivity());

            TwitterUpdate tweet =
                    ((TwitterListAdapter) mListView.getAdapter()).getItem(position);
            intent.putExtra("TWEET", tweet);
            intent.putExtra("title", mTitle);
            // Started from the activity with code 43, so the result goes to the activity's
            // onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent, 43);
        }
    }

    @Override
    protected TwitterListAdapter getTwitterListAdapter() {
        return new TwitterListAdapter(getActivity(), R.layout.list_item_loader);
    }
}
