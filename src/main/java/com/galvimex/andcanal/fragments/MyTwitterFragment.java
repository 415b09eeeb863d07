/*
 * Extends the library's MyTwitterFragment to change how tweet taps are handled and which adapter
 * the list uses. On a tablet, a tap goes to TwitterFragmentHelper. On a phone, it opens a
 * tweet-details activity carrying the tapped tweet and the list title. The list uses a
 * TwitterListAdapter built with a loader item layout.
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

public class MyTwitterFragment extends com.galvimex.twitternetcolib.fragments.MyTwitterFragment {

    /**
     * Defaults to tablet behaviour. It is reread from R.bool.is_tablet whenever an activity is
     * available, and onViewCreated reads it again once the view exists.
     */
    private boolean mIsTablet = true;

    public MyTwitterFragment() {
        if (getActivity() != null) {
            mIsTablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            mIsTablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (mIsTablet) {
            TwitterFragmentHelper.onItemClick(arg0, arg1, arg2, arg3, mListView, getActivity());
        } else {
            Intent intent = IntentActionHelper.getTweetDetailsIntentActionIntent(getActivity());
            // The tap position is used directly as the adapter position to fetch the tapped
            // TwitterUpdate.
            TwitterUpdate tw = ((TwitterListAdapter) mListView.getAdapter()).getItem(arg2);
            intent.putExtra("TWEET", tw);
            intent.putExtra("title", mTitle);
            // The result for request code 43 goes to the activity's onActivityResult, because the
            // activity starts it rather than the fragment.
            getActivity().startActivityForResult(intent, 43);
        }
    }

    @Override
    protected TwitterListAdapter getTwitterListAdapter() {
        return new TwitterListAdapter(getActivity(), R.layout.list_item_loader);
    }

}
