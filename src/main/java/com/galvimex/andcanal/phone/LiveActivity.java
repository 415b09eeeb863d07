/*
 * Phone variant of the live screen: it reuses the small-tablet live activity and only swaps in the
 * phone layout. It wires the timeline pager to its adapter and to the bullet tab indicator.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.fragmentadapters.TimelineFragmentAdapter;
import com.galvimex.andcanal.indicator.CustomTabPageIndicatorWithBullets;

public class LiveActivity extends com.galvimex.andcanal.smalltablets.LiveActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_live_phone);
		
        mPager = (ViewPager) findViewById(R.id.timelinePager);
        // The adapter gets no extra data arguments and a 0 argument. The two inherited listeners
        // are passed through so the timelines can report reaching their top.
        mPager.setAdapter(new TimelineFragmentAdapter(getSupportFragmentManager(), this, null,
                null, null, 0, false, mAllOnTopReachedListener, mTempsFortsOnTopReachedListener));

        mTabs = (CustomTabPageIndicatorWithBullets) findViewById(R.id.tabs);
        // The indicator drives the pager, and this activity receives its page changes.
        mTabs.setViewPager(mPager);
        mTabs.setOnPageChangeListener(this);
	}
}
