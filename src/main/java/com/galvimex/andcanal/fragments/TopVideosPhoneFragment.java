package com.galvimex.andcanal.fragments;

/**
 * The phone's top videos page: the top videos screen as it is, under the phone pager.
 */
public class TopVideosPhoneFragment extends TopVideosFragment {
}
