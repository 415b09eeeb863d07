/*
 * Builds a CustomSpinner over a RoundSpinnerAdapter holding two rounds, ids 35 and 38. The adapter
 * is registered both as the spinner's adapter and as its spinner interface. The tests check that
 * labels come from each round's id through the translation callback, and that the arrow in the
 * collapsed row switches while the drop-down is open. They also check that drop-down rows mark
 * only the selected position.
 */
package com.galvimex.andcanalpronos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.RoundSpinnerAdapter;
import com.galvimex.andcanalpronos.bo.Round;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.views.CustomSpinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The round spinner: each round is labelled by its own id, the arrow follows the open list and the
 * open list checks the round shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PronosSpinnerTest {

    private Activity mActivity;
    private RoundSpinnerAdapter mAdapter;
    private CustomSpinner mSpinner;

    @Before
    public void setUp() throws Exception {
        // setup takes the plain Activity through to resumed, so views can be attached to its
        // window.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<Round> rounds = new ArrayList<Round>();
        // Ids 35 and 38 differ from positions 0 and 1, so a label built from the position would
        // show up as wrong.
        for (int id : new int[] { 35, 38 }) {
            rounds.add(new Round("7", new JSONObject("{\"id_round\":" + id + "}"), new JSONObject(), false));
        }
        // The callback maps a round id to its label: 38 gives Journée 38.
        mAdapter = new RoundSpinnerAdapter(new RoundTranslationInterface() {
            @Override
            public String getTranslation(int id_round) {
                return ActivityHelper.getFootTranslation(mActivity, id_round);
            }
        }, mActivity, rounds);
        mSpinner = new CustomSpinner(mActivity);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setSpinnerInterface(mAdapter);
        // Attaching the spinner to a window lets performClick open its list.
        mActivity.setContentView(mSpinner);
    }

    @Test
    public void roundsAreLabelledByTheirIdNotTheirPosition() {
        // Position 1 holds round 38, so the adapter and the row view must both say Journée 38, not
        // a label for 1.
        assertEquals("Journée 38", mAdapter.getTranslation(1));
        assertEquals("Journée 38", ((TextView) row(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void arrowPointsUpWhileTheListIsOpen() {
        assertEquals(android.R.drawable.arrow_down_float, arrow());
        // Opening the list turns the arrow up; onWindowFocusChanged(true), the call a window gets
        // when focus returns after the drop-down, turns it down again.
        mSpinner.performClick();
        assertEquals(android.R.drawable.arrow_up_float, arrow());
        mSpinner.onWindowFocusChanged(true);
        assertEquals(android.R.drawable.arrow_down_float, arrow());
    }

    @Test
    public void openListChecksTheSelectedRoundOnly() {
        // Only position 1 is selected, so of the two drop-down rows only the second may be
        // checked.
        mAdapter.setSelectedPosition(1);
        final FrameLayout parent = new FrameLayout(mActivity);
        assertFalse(((CheckedTextView) mAdapter.getDropDownView(0, null, parent)).isChecked());
        assertTrue(((CheckedTextView) mAdapter.getDropDownView(1, null, parent)).isChecked());
    }

    /**
     * Inflates a fresh collapsed row each time, with no view to reuse.
     */
    private View row(int position) {
        return mAdapter.getView(position, null, new FrameLayout(mActivity));
    }

    /**
     * The shadow keeps the resource id the drawable was made from, which tells the up and down
     * arrows apart.
     */
    private int arrow() {
        return shadowOf(((ImageView) row(0).findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId();
    }
}
