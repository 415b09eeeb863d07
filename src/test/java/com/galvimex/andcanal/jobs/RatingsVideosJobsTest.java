/*
 * Drives three user journeys on each screen size under Robolectric: rating players and the match,
 * browsing the video categories, and playing one video. Each test boots through FromStart against
 * a StandIn server started in setUp. tearDown stops the server and resets AppHost, so no activity
 * or clock state carries into the next test. The @Config smallest-width qualifier picks the
 * layout. Each shared helper first checks that the deep link opened the activity class from the
 * matching device package, and only then acts on its views.
 */
package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Player ratings and videos, from the app's start against the stand-in backend, on
 * each device variant whose screens differ.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingsVideosJobsTest {

    @Before
    public void setUp() throws Exception {
        FromStart.fresh();
        StandIn.start(0);
    }

    @After
    public void tearDown() {
        // StandIn is stopped before AppHost is reset, the reverse of the order setUp builds them
        // in.
        StandIn.stop();
        AppHost.reset();
    }

    // ---- 38: rate the players and the match ----------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void ratesOnPhone() {
        // The sw320dp qualifier gives the phone layout, so the notes link must land on the phone
        // package's NotesActivity; the two tests below do the same at 600 and 720 dp with their
        // own packages.
        rate(com.galvimex.andcanal.phone.NotesActivity.class);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void ratesOnSmallTablet() {
        rate(com.galvimex.andcanal.smalltablets.NotesActivity.class);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void ratesOnTablet() {
        rate(com.galvimex.andcanal.tablet.NotesActivity.class);
    }

    /**
     * A subscriber rates two players and the match, validates, leaves and comes back: the notes
     * kept on the device are shown again, and the fans' averages from the posted votes carry the
     * best and worst flags.
     */
    private void rate(Class<? extends Activity> screen) {
        FromStart.subscribe();
        Activity notes = FromStart.open("canalfootballapp://tab_notes", "NotesActivity");
        // The screen must be this device's own NotesActivity class, not just any activity
        // answering the notes link.
        assertEquals(screen, notes.getClass());
        View leroy = playerRow(notes, "Martin Leroy");
        View validate = notes.findViewById(R.id.btn_validate_notes);
        // Validate starts disabled because nothing has been rated yet.
        assertFalse(validate.isEnabled());

        // These two ratings, 8 and 3, come back after the comparison as the averages 8.0 and 3.0
        // with the best and worst colours.
        drag(leroy.findViewById(R.id.seekbar), 8);
        drag(playerRow(notes, "Paul Durand").findViewById(R.id.seekbar), 3);
        // The config poll two minutes on keeps the ratings being entered.
        AppHost.advance(120000);
        // After the two-minute jump, AppHost.run(1000) lets the work that fell due run before
        // validate's state is checked.
        AppHost.run(1000);
        assertTrue(validate.isEnabled());
        // Activity.findViewById returns the first view with this id in the hierarchy; the "15"
        // read back from R.id.note after returning shows it is the match's own bar.
        drag(notes.findViewById(R.id.seekbar), 15);
        // The match rating is confirmed with its own validate button before btn_validate_notes
        // validates the whole sheet.
        notes.findViewById(R.id.validate).performClick();
        validate.performClick();
        AppHost.run(1000);
        // Leaving and reopening proves the notes were kept on the device rather than held by the
        // open screen.
        FromStart.leave(notes);

        notes = FromStart.open("canalfootballapp://tab_notes", "NotesActivity");
        // Once validated, the seek bars are hidden so a kept rating can no longer be changed, and
        // the match's value is shown as text instead.
        assertEquals(View.INVISIBLE, playerRow(notes, "Martin Leroy").findViewById(R.id.seekbar).getVisibility());
        assertEquals("15", ((TextView) notes.findViewById(R.id.note)).getText().toString());
        assertEquals(View.INVISIBLE, notes.findViewById(R.id.seekbar).getVisibility());
        notes.findViewById(R.id.btn_compare_notes).performClick();
        // An "8.0" under notes_abonnes is looked up anywhere on the screen before the individual
        // rows are read.
        FromStart.find(notes.getWindow().getDecorView(), R.id.notes_abonnes, "8.0");
        TextView best = (TextView) playerRow(notes, "Martin Leroy").findViewById(R.id.notes_abonnes);
        TextView worst = (TextView) playerRow(notes, "Paul Durand").findViewById(R.id.notes_abonnes);
        assertEquals("8.0", best.getText().toString());
        // The highest fans' average is drawn in notes_green and the lowest in notes_red; a player
        // with no votes shows "-" in white.
        assertEquals(notes.getResources().getColor(R.color.notes_green), best.getCurrentTextColor());
        assertEquals("3.0", worst.getText().toString());
        assertEquals(notes.getResources().getColor(R.color.notes_red), worst.getCurrentTextColor());
        // mes_notes keeps the user's own whole number, "8", beside the fans' "8.0".
        assertEquals("8", ((TextView) playerRow(notes, "Martin Leroy").findViewById(R.id.mes_notes)).getText().toString());
        TextView unrated = (TextView) playerRow(notes, "Hugo Bernard").findViewById(R.id.notes_abonnes);
        assertEquals("-", unrated.getText().toString());
        assertEquals(Color.WHITE, unrated.getCurrentTextColor());
    }

    /** The row that shows the player's name. */
    private static View playerRow(Activity screen, String name) {
        // The view with this name's text is matched first; its parent is taken as the whole row,
        // so sibling views such as seekbar and notes_abonnes can be found inside it.
        return (View) FromStart.find(screen.getWindow().getDecorView(), R.id.playerName, name).getParent();
    }

    /** The user's finger drags the seek bar to the value. */
    private static void drag(View bar, int value) {
        // The touch goes down at the left content edge, where progress is 0, then moves to x and
        // lifts there. x maps the value linearly across the width inside the padding. For example,
        // with width 200, padding 10 on each side and max 20, value 8 gives 10 + 180 * 8 / 20 =
        // 82. The multiplication is done in int before the float division.
        SeekBar seekBar = (SeekBar) bar;
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) seekBar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // The app gets 100 of AppHost time to handle the touch, then progress must equal the value
        // exactly, so any rounding slip in x fails here.
        AppHost.run(100);
        assertEquals(value, seekBar.getProgress());
    }

    // ---- 39: browse videos ---------------------------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void browsesVideosOnPhone() {
        browse(com.galvimex.andcanal.phone.VideosActivity.class);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void browsesVideosOnTablet() {
        browse(com.galvimex.andcanal.tablet.VideosActivity.class);
    }

    /** The category tabs, the top videos and the first category page, each video marked new. */
    private void browse(Class<? extends Activity> screen) {
        Activity videos = FromStart.open("canalfootballapp://tab_videos", "VideosActivity");
        assertEquals(screen, videos.getClass());
        View pager = videos.findViewById(R.id.videosPager);
        // The last title of the expected list is looked up before all titles are read.
        FromStart.find(pager, R.id.title, "LE CAPITAINE DU RACING SUD");
        assertEquals(Arrays.asList("Buts", "Interviews"), FromStart.texts(videos.findViewById(R.id.tabs), View.NO_ID));
        List<String> titles = FromStart.texts(pager, R.id.title);
        // Top videos come before the first category page. The coach title occurs twice, so this
        // comparison checks order and duplicates, not just membership.
        assertEquals(Arrays.asList("BUT DE BERNARD", "BUT DE GARNIER", "L'ENTRAÎNEUR DE L'OLYMPIQUE NORD", "BUT DE PETIT",
                "BUT DE DURAND", "L'ENTRAÎNEUR DE L'OLYMPIQUE NORD", "LE CAPITAINE DU RACING SUD"), titles);
        // There is one is_new view per title, meaning every video starts out marked new.
        assertEquals(titles.size(), FromStart.all(pager, R.id.is_new).size());
    }

    // ---- 40: play a video ----------------------------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void playsVideoOnPhone() {
        play(com.galvimex.andcanal.phone.VideoPlayActivity.class);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void playsVideoOnSmallTablet() {
        play(com.galvimex.andcanal.smalltablets.VideoPlayActivity.class);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void playsVideoOnTablet() {
        play(com.galvimex.andcanal.tablet.VideoPlayActivity.class);
    }

    /**
     * A top video plays with the other videos of its category beside it; once it has been seen
     * its "new" badge is gone when the videos are opened again from the menu.
     */
    private void play(Class<? extends Activity> screen) {
        Activity videos = FromStart.open("canalfootballapp://tab_videos", "VideosActivity");
        // Tapping the cell returns the activity it starts.
        Activity player = FromStart.tap(cell(videos, "BUT DE PETIT"));
        assertEquals(screen, player.getClass());
        VideoView video = (VideoView) player.findViewById(R.id.videoPlayer);
        // The URI is read from VideoView's private mUri field by reflection; only its prefix is
        // compared, so the query value after secret= is not pinned.
        assertTrue(ReflectionHelpers.getField(video, "mUri").toString().startsWith("http://media.example/videos/303.mp4?secret="));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The title inside relativeText carries the video's match minute.
        assertEquals("67E MINUTE", ((TextView) player.findViewById(R.id.relativeText).findViewById(R.id.title)).getText().toString());
        View related = player.findViewById(R.id.videosFragment);
        // In the related list the playing video's cell is checked and a sibling's is not; the list
        // holds 4 videos of that category.
        assertTrue(((Checkable) cell(related, "BUT DE PETIT")).isChecked());
        assertEquals(4, ((ListView) related.findViewById(R.id.list)).getCount());
        assertFalse(((Checkable) cell(related, "BUT DE DURAND")).isChecked());

        FromStart.leave(player);
        // Reopening through the menu hides the badge of the video just played, while an unplayed
        // one keeps its badge VISIBLE.
        videos = FromStart.menu(videos, "Vidéos", null);
        assertEquals(View.INVISIBLE, cell(videos, "BUT DE PETIT").findViewById(R.id.is_new).getVisibility());
        assertEquals(View.VISIBLE, cell(videos, "BUT DE DURAND").findViewById(R.id.is_new).getVisibility());
    }

    /** The video cell whose title is the given one. */
    private static View cell(Activity screen, String title) {
        // Searches the whole window; the View overload below limits the search to a subtree such
        // as the related-videos fragment, whose cells are Checkable.
        return cell(screen.getWindow().getDecorView(), title);
    }

    private static View cell(View root, String title) {
        return (View) FromStart.find(root, R.id.title, title).getParent();
    }
}
