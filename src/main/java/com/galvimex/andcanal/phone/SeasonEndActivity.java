/*
 * Shows two texts carried in the launching intent and highlights the ribbon entry the caller
 * names, with the live tab as the default. Both data callbacks are empty, so no request result
 * changes the screen.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.widget.TextView;

import com.galvimex.andcanal.PreMatchActivity;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

/**
 * Season end screen. It shows the conf's countdown texts that the pre-match screen passes on.
 */
public class SeasonEndActivity extends NetcoDataActivity {

    private static final String SEASON_END = "SeasonEnd";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view gets the COUNTDOWN_TEXT extra and the description view
        // COUNTDOWN_RDV_TEXT; either extra may be absent.
        showText(R.id.title, RequestManagerHelper.COUNTDOWN_TEXT);
        showText(R.id.desc, RequestManagerHelper.COUNTDOWN_RDV_TEXT);
    }

    /**
     * A missing extra, or a layout without the view, leaves the view as it is.
     */
    private void showText(int viewId, String extra) {
        TextView view = (TextView) findViewById(viewId);
        String text = getIntent().getStringExtra(extra);
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_season_end);
    }

    @Override
    public int getRibbonMenuId() {
        // Falls back to the live tab when the extra under PreMatchActivity.EXTRA_RIBBON_ID is
        // missing.
        return getIntent().getIntExtra(PreMatchActivity.EXTRA_RIBBON_ID, R.id.tab_live);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return SEASON_END;
    }

    /**
     * Left empty: this screen does nothing with request results.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    }
}
