/*
 * Tablet tutorial screen. When it is created, it stores in preferences that the first launch is
 * over. On every resume, it scrolls the layout's root ScrollView so the content sits midway once
 * its sizes are known. Its data-request callbacks do nothing, its ribbon id is 0, and it reports a
 * fixed analytics page name.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.PrefsHelper;

public class TutorialActivity extends NetcoDataActivity {

    private static final String TUTORIAL = "Tutorial";

    private ScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app_tablet);
        // The flag is cleared as soon as the tutorial opens, so it counts as seen whether or not
        // the user goes through it.
        PrefsHelper.setFirstLaunch(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        centerScroll();
    }

    private void centerScroll() {
        // The first child of the content frame is the root of the layout inflated by
        // setContentView; if that root is missing or is not a ScrollView, no centring happens.
        View scrollviewFromXML = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (scrollviewFromXML != null && scrollviewFromXML instanceof ScrollView) {
            mScrollView = (ScrollView) scrollviewFromXML;
            ViewTreeObserver vto = mScrollView.getViewTreeObserver();
            // Heights are zero until layout has run, so the work waits for the next global layout
            // pass. The listener removes itself first, so it runs once for each resume.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int margin_top = (int) getResources().getDimension(R.dimen.margin_top);
                    ViewTreeObserver vto = mScrollView.getViewTreeObserver();
                    vto.removeGlobalOnLayoutListener(this);
                    int scrollView_height = mScrollView.getHeight();
                    int scrollView_ContentHeight = mScrollView.getChildAt(0).getHeight();
                    // Example: a view height of 800 with content of 1000 and a margin of 40
                    // overflows by 240, so it scrolls to 120, half the overflow. If content plus
                    // margin fits, the scroll position is left alone.
                    if (margin_top + scrollView_ContentHeight > scrollView_height) {
                        mScrollView.scrollTo(0, (scrollView_ContentHeight + margin_top - scrollView_height) / 2);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_tutorial_tablet);
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return TUTORIAL;
    }

}
