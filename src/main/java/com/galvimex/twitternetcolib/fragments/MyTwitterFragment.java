package com.galvimex.twitternetcolib.fragments;

import com.galvimex.andcanal.R;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;

/**
 * The authenticated user's feed (GET_TWEETS). The user's own new statuses (tweets, retweets) show
 * at its top at once, and an undone one leaves it.
 */
public abstract class MyTwitterFragment extends TwitterDataFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.twitter_fragment_my;
    }

    @Override
    protected void onTweetBroadcast(String action, TwitterUpdate status, TwitterListAdapter adapter) {
        if (status == null) {
            return;
        }
        if (TWEET_ADDED.equals(action)) {
            adapter.addFirst(status);
        } else {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).id == status.id) {
                    adapter.remove(i);
                    break;
                }
            }
        }
    }
}
