/*
 * Checks under Robolectric that a CheckableTextView adds utils_state_checked to its drawable state
 * only while checked, whether the state is set by setChecked or by toggle.
 */
package com.galvimex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckableTextViewTest {

    private static boolean hasCheckedState(View view) {
        // Scans the whole drawable-state array, so the check holds whatever order or other states
        // the view reports.
        return Arrays.stream(view.getDrawableState()).anyMatch(state -> state == R.attr.utils_state_checked);
    }

    @Test
    public void checkedStateIsMergedOnlyWhileChecked() {
        CheckableTextView view = new CheckableTextView(RuntimeEnvironment.getApplication());
        assertFalse(hasCheckedState(view));
        view.setChecked(true);
        assertTrue(hasCheckedState(view));
        view.toggle();
        assertFalse(hasCheckedState(view));
    }
}
