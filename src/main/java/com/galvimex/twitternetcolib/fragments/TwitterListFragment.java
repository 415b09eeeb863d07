package com.galvimex.twitternetcolib.fragments;

import com.galvimex.andcanal.R;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;

/**
 * The tweets of a Twitter list, named by the arguments TWITTER_LIST_SLUG and
 * TWITTER_LIST_OWNER_NAME (GET_TWEETS_LIST).
 */
public abstract class TwitterListFragment extends TwitterDataFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.twitter_fragment_list;
    }
}
