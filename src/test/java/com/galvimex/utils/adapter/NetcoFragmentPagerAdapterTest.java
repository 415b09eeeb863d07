/*
 * Runs a ViewPager in a Robolectric activity with an adapter of three pages, then checks that
 * getFragment gives back the very fragments getItem made for the pages the pager has built, and
 * null for a page not built.
 */
package com.galvimex.utils.adapter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetcoFragmentPagerAdapterTest {

    @Test
    public void getFragmentReturnsTheFragmentsThePagerHolds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both arrays are indexed by position: made records what getItem created, reported what
        // the adapter passes to setFragmentForPosition.
        final Fragment[] made = new Fragment[3];
        final Fragment[] reported = new Fragment[3];
        NetcoFragmentPagerAdapter adapter = new NetcoFragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return made[position] = new Fragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            protected void setFragmentForPosition(Fragment fragment, int position) {
                reported[position] = fragment;
            }
        };
        ViewPager pager = new ViewPager(activity);
        // A fragment pager adapter refuses a pager without a view id, so one is set before the
        // adapter is attached.
        pager.setId(1);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Runs the queued main-looper work so the fragment transactions the pager started are
        // committed before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The pager holds the current page and the next one; page 2 is not built yet.
        assertTrue(adapter.getFragment(0).isAdded());
        assertSame(made[0], adapter.getFragment(0));
        assertSame(made[1], reported[1]);
        assertSame(made[1], adapter.getFragment(1));
        assertNull(adapter.getFragment(2));
    }
}
