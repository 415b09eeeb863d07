/*
 * Checks DataUtil's JSON readers and TimeAgoHelper's French wording under Robolectric, which
 * supplies the application Context for the string resources.
 */
package com.foxykeep.datadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.TimeAgoHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * One minute in milliseconds, used to build the offsets below.
     */
    private static final long MINUTE = 60 * 1000;

    @Test
    public void missingOrNullKeysGiveTheDefaults() throws Exception {
        final JSONObject json = new JSONObject("{\"n\":\"12\",\"s\":\"x\",\"none\":null,\"b\":true}");
        // A missing key and a JSON null both give -1 for numbers and null for strings.
        assertEquals(-1, DataUtil.manageInt(json, "missing"));
        assertEquals(-1, DataUtil.manageInt(json, "none"));
        assertEquals(-1L, DataUtil.manageLong(json, "missing"));
        assertEquals(-1.0, DataUtil.manageDouble(json, "missing"), 0);
        assertNull(DataUtil.manageString(json, "missing"));
        assertNull(DataUtil.manageString(json, "none"));
        // The three-argument forms return the given default instead.
        assertEquals(7, DataUtil.manageInt(json, "missing", 7));
        assertFalse(DataUtil.manageBoolean(json, "missing", false));
        // Present values win over the defaults.
        assertEquals(12, DataUtil.manageInt(json, "n", 7));
        // The string "12" is parsed as a number.
        assertEquals(12L, DataUtil.manageLong(json, "n"));
        assertEquals("x", DataUtil.manageString(json, "s"));
        assertTrue(DataUtil.manageBoolean(json, "b", false));
    }

    @Test
    public void timeAgoPicksTheUnitAndItsSingular() {
        final Context context = RuntimeEnvironment.getApplication();
        final long now = TimeAgoHelper.getCurrentTimestamp();
        assertEquals("il y a moins d'une minute", TimeAgoHelper.inWordsMillis(context, now - 30 * 1000));
        // A time five minutes in the future also reads as less than a minute ago.
        assertEquals("il y a moins d'une minute", TimeAgoHelper.inWordsMillis(context, now + 5 * MINUTE));
        // 61 seconds gives the singular "minute".
        assertEquals("il y a 1 minute", TimeAgoHelper.inWordsMillis(context, now - MINUTE - 1000));
        assertEquals("il y a 59 minutes", TimeAgoHelper.inWordsMillis(context, now - 59 * MINUTE - 1000));
        assertEquals("il y a 1 heure", TimeAgoHelper.inWordsMillis(context, now - 60 * MINUTE - 1000));
        // 23 h 59 min still counts in hours, not as a day.
        assertEquals("il y a 23 heures", TimeAgoHelper.inWordsMillis(context, now - 24 * 60 * MINUTE + MINUTE));
        assertEquals("il y a 1 jour", TimeAgoHelper.inWordsMillis(context, now - 24 * 60 * MINUTE - 1000));
        assertEquals("il y a 2 mois", TimeAgoHelper.inWordsMillis(context, now - 65L * 24 * 60 * MINUTE));
        // 364 days still counts in months, and 800 days counts in years.
        assertEquals("il y a 12 mois", TimeAgoHelper.inWordsMillis(context, now - 364L * 24 * 60 * MINUTE));
        assertEquals("il y a 2 ans", TimeAgoHelper.inWordsMillis(context, now - 800L * 24 * 60 * MINUTE));
    }
}
