/*
 * Hosts each tablet fragment in a bare FragmentActivity and adds it with commitNow, so its view
 * exists as soon as show returns. The trophies test builds its result Bundle with the real
 * GetUserTrophiesWorker parser and hands it to the fragment as a finished GET_TROPHIES request,
 * then inspects the expandable list. The member test passes two SelectableGraphUser entries to the
 * fragment's factory and reads the header label and the list.
 */
package com.galvimex.andcanalpronos;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.fragments.LeagueMemberListTabletFragment;
import com.galvimex.andcanalpronos.fragments.TrophiesTabletFragment;
import com.galvimex.andcanalpronos.workers.GetUserTrophiesWorker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The tablet panels: the trophies in tablet rows without the title the host leaves out, and the
 * member list headed by its count.
 */
@RunWith(RobolectricTestRunner.class)
public class PronosTabletPanelsTest {

    private FragmentActivity mHost;

    @Before
    public void setUp() {
        // A new host for each test, so fragments never share a manager across tests.
        mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void trophiesPanelShowsTheTrophiesInTabletRows() throws Exception {
        // With false the header view is GONE, as the next assertion checks.
        final TrophiesTabletFragment fragment = TrophiesTabletFragment.newInstance(false);
        final View view = show(fragment);
        assertEquals(View.GONE, view.findViewById(R.id.header).getVisibility());

        final Bundle trophies = new GetUserTrophiesWorker(mHost)
                .parseJson(new JSONObject("{\"data\":[{\"title\":\"Premier prono\",\"level\":3,\"points\":10}]}"), new Bundle());
        // Calls the fragment's callback directly, as PronosService would on success.
        fragment.onRequestFinishedSuccess(PronosService.WORKER_TYPE.GET_TROPHIES, trophies);

        // Displayed child 1 shows the switcher has moved from its first view to the second once
        // data arrived.
        assertEquals(1, ((ViewSwitcher) view.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        final ExpandableListView list = (ExpandableListView) view.findViewById(R.id.list);
        // The single trophy is expected under group 2, child 0, with its title shown upper-cased.
        final View row = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
        assertEquals("PREMIER PRONO", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void memberListIsHeadedByItsCount() throws Exception {
        final ArrayList<SelectableGraphUser> members = new ArrayList<SelectableGraphUser>();
        members.add(new SelectableGraphUser(new JSONObject("{\"id\":\"1000002\",\"name\":\"Camille Durand\"}")));
        members.add(new SelectableGraphUser(new JSONObject("{\"id\":\"1000003\",\"name\":\"Hugo Bernard\"}")));
        final View view = show(LeagueMemberListTabletFragment.newInstance(members));

        // The label counts the members passed to newInstance, two here.
        assertEquals("2 membres", ((TextView) view.findViewById(R.id.nameLabel)).getText().toString());
        assertEquals(2, ((ListView) view.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    private View show(Fragment fragment) {
        // commitNow runs the transaction at once instead of posting it, so getView is not null
        // right after.
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
