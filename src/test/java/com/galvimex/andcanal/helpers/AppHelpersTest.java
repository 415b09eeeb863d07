/*
 * Robolectric tests of small app helpers: logo URLs and timeline icons, configuration flags kept
 * after a save, camera slots on the multicam layout, video URLs tokenized from the server time,
 * the sliding menu fragment and the comparison view's drawing. setUp runs before each test and
 * prepares what they share: the application context, the database content provider at its
 * authority, and an empty ConfHelper configuration.
 */
package com.galvimex.andcanal.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.MatchCenterComparatifPlayer;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.db.DatabaseProvider;
import com.galvimex.andcanal.fragments.SlidingExpandableListFragment;
import com.galvimex.andcanal.view.ComparatifView;
import com.galvimex.andcanal.workers.GetAkamaiTime;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Registers the provider so CacheHelper's content URIs resolve: saveConf and the delete
        // below go through the content resolver and would find no provider without it.
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseProvider.getAuthority(mContext));
        // The first assertion of the conf test expects the flag off, which depends on no
        // configuration being left from an earlier test.
        ConfHelper.clearConfiguration();
    }

    private TimelineEvent event(String json) throws Exception {
        // Timeline events here are built from bare JSON with null as the third argument.
        return new TimelineEvent(mContext, new JSONObject(json), null);
    }

    @Test
    public void iconUrlsFollowTheSizeAndTheActionPicksItsTimelineIcon() {
        // The default size adds no suffix, MEDIUM adds _84 and HUGE adds _big; the double slash is
        // part of the URL the helper builds and is expected as is.
        assertEquals("http://static.sports.example//logos/teams/12.png", IconHelper.getClubLogoUrl(12));
        assertEquals("http://static.sports.example//logos/teams/12_84.png", IconHelper.getClubLogoUrl(12, IconHelper.LOGO_SIZE.MEDIUM));
        assertEquals("http://static.sports.example//logos/teams/12_big.png", IconHelper.getClubLogoUrl(12, IconHelper.LOGO_SIZE.HUGE));
        assertEquals("http://static.sports.example//logos/competitions/4_multiplex.png", IconHelper.getCompitionMultiplexLogo(4));

        // Action matching accepts "BUT" in capitals and "carton_rouge" in lower case; an action
        // with no icon, such as "hors_jeu", and a null action both give 0.
        assertEquals(R.drawable.time_line_but_2, IconHelper.getIconFromAction("BUT"));
        assertEquals(R.drawable.time_line_carton_rouge, IconHelper.getIconFromAction("carton_rouge"));
        assertEquals(R.drawable.in_out, IconHelper.getIconFromAction("remplacement"));
        assertEquals(0, IconHelper.getIconFromAction("hors_jeu"));
        assertEquals(0, IconHelper.getIconFromAction(null));
    }

    @Test
    public void confFlagsAreKeptUntilANewConfIsSaved() throws Exception {
        assertFalse(ConfHelper.isPronosticsRankingEnabled(mContext));

        // The JSON value of pronostic_text is the word Win wrapped in quote characters, yet the
        // getter returns Win, so the quotes are stripped.
        CacheHelper.saveConf(mContext, new Conf(new JSONObject("{\"pronostic_available\":true,\"pronostic_text\":\"\\\"Win\\\"\"}")));
        assertTrue(ConfHelper.isPronosticsRankingEnabled(mContext));
        assertEquals("Win", ConfHelper.getPronosticsTeaserTest(mContext));

        // Deleting the cached Conf row leaves the flag on: the value given by the last save is
        // kept until another save replaces it.
        mContext.getContentResolver().delete(CacheHelper.getUri(mContext, "Conf"), null, null);
        assertTrue(ConfHelper.isPronosticsRankingEnabled(mContext));

        CacheHelper.saveConf(mContext, new Conf(new JSONObject("{\"pronostic_available\":false,\"pronostic_text\":\"Later\"}")));
        assertFalse(ConfHelper.isPronosticsRankingEnabled(mContext));
        assertEquals("Later", ConfHelper.getPronosticsTeaserTest(mContext));
    }

    @Test
    public void camerasTakeTheirSlotAndAMonocamEventTheCentre() throws Exception {
        final TimelineEvent multicam = event("{\"ev_type\":\"MULTICAM\"}");
        // Cameras map by number: cam01 to the first top-left slot, cam17 to bottom right, cam24 to
        // the last bottom slot; cam25 is past the slots and camXY has no number, so both give 0.
        assertEquals(R.id.camTopLeft1, CameraHelper.getCameraViewId(multicam, "cam01"));
        assertEquals(R.id.camBottomRight, CameraHelper.getCameraViewId(multicam, "cam17"));
        assertEquals(R.id.camBottom2_7, CameraHelper.getCameraViewId(multicam, "cam24"));
        assertEquals(0, CameraHelper.getCameraViewId(multicam, "cam25"));
        assertEquals(0, CameraHelper.getCameraViewId(multicam, "camXY"));
        // In a MONOCAM event any camera goes to the centre slot.
        assertEquals(R.id.camCenter, CameraHelper.getCameraViewId(event("{\"ev_type\":\"MONOCAM\"}"), "cam05"));
    }

    @Test
    public void otherProvidersVideoIsTokenizedFromAkamaiTime() throws Exception {
        // The server time is set 1000 seconds behind the device clock, so a token start near it
        // shows the URL follows the server time and not the device's.
        final long akamaiTime = System.currentTimeMillis() / 1000 - 1000;
        new GetAkamaiTime(mContext).parseJson(String.valueOf(akamaiTime), null);

        final TimelineEvent event = event("{\"ev_type\":\"MULTICAM\",\"Cam\":[{\"cam_id\":1,\"cam_numero\":\"cam01\","
                + "\"cam_available\":true,\"cam_video\":\"http://video.example/a.mp4\"}]}");
        // The camera carries its own cam_video URL, so the result is that URL with the hdnts token
        // and not one built from the base URL given here.
        final String url = event.getVideoUrl(mContext, "http://base/", "p", "mp4", 0);
        final Matcher m = Pattern.compile("http://video\\.example/a\\.mp4\\?hdnts=st=(\\d+)~exp=(\\d+)~acl=/\\*").matcher(url);
        assertTrue(url, m.matches());
        final long start = Long.parseLong(m.group(1));
        // Start may run up to 2 seconds past the recorded time to allow for the test's own run
        // time; expiry is always start plus 300, e.g. st=1000 gives exp=1300.
        assertTrue(start >= akamaiTime && start <= akamaiTime + 2);
        assertEquals(start + 300, Long.parseLong(m.group(2)));

        // A URL that already has a query string gets the token appended with & instead of ?.
        assertTrue(AkamaiHelper.getTokenizedUrl(mContext, "http://v/a?x=1").startsWith("http://v/a?x=1&hdnts=st="));
    }

    /** Items handed to the sliding menu before its view exists are listed once the view comes. */
    @Test
    public void slidingMenuItemsGivenBeforeItsViewAreListedWithIt() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        SlidingExpandableListFragment menu = new SlidingExpandableListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        SlidingMenuListParentItem live = new SlidingMenuListParentItem();
        live.id = R.id.tab_live;
        live.text = "Live";
        // All menu calls come before start, resume and visible, so the list must pick the item up
        // when the view is shown.
        menu.setScrollToItem(true);
        menu.setCurrentItem(R.id.tab_live);
        menu.addMenuItem(live);
        menu.setAdapter();
        host.start().resume().visible();
        ExpandableListView list = (ExpandableListView) menu.getView().findViewById(R.id.rbm_listview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    /** The comparison draws the related players it can place, also those after one it can't. */
    @Test
    public void comparisonDrawsThePlayersAfterOneWithoutAPosition() throws Exception {
        // The first related entry has no pos and the second is at 30,40; the expected two circles
        // show that the first entry's missing position does not stop the drawing of those after
        // it.
        MatchCenterComparatifPlayer player = new MatchCenterComparatifPlayer(new JSONObject("{\"infos\":{\"joueur_numero\":4},"
                + "\"list\":[],\"pos\":{\"d\":[{\"texte\":2},{\"texte\":3,\"pos\":{\"x\":30,\"y\":40}}]},\"last\":{\"x\":10,\"y\":50}}"));
        ComparatifView view = new ComparatifView(mContext, null);
        view.setData(ComparatifView.COMPARE_TYPE.DONNES, player, Color.RED);
        // An array holds the count because the anonymous Canvas can only change a captured
        // variable's contents, not reassign it.
        final int[] circles = {0};
        // A Canvas on a 400 by 400 bitmap whose drawCircle only counts calls, so the test checks
        // what is drawn without looking at pixels.
        view.onDraw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        });
        assertEquals(2, circles[0]);
    }
}
