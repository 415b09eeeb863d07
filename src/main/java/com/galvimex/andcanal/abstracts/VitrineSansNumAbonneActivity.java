/*
 * Screen asking for a subscriber number. A click on the subscription_number view opens the
 * PassManager access control view with REQUEST_CODE. When that view returns with RESULT_OK or one
 * of two other codes, the user is marked authenticated, the intent from the subclass is started
 * and this screen finishes. On each resume, once layout is done, the scroll view is scrolled so
 * its content sits centred.
 */
package com.galvimex.andcanal.abstracts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.galvimex.andcanal.NetcoApplication;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.data.DataService;

import fr.evrenex.cansso.sdkandroid.PassManager;

public abstract class VitrineSansNumAbonneActivity extends NetcoDataActivity implements View.OnClickListener {

    /**
     * Inherited by the tablet subclass, so both variants use 42.
     */
    public static final int REQUEST_CODE = 42;
    private ScrollView mScrollView;

    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
        super.onCreate(savedInstanceState, hasActionBar, customActionBarLayout);
        setTitle(getString(R.string.acces_abonne));
    }

    public void setContentView() {

        setContentView(getLayout());

        View v = findViewById(R.id.subscription_number);
        // The click listener is attached only when the layout contains this view.
        if (v != null)
            v.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        centerScroll();
    }

    /**
     * Function used to center the whole scrollview
     */
    private void centerScroll() {
        ViewGroup contentView = ((ViewGroup) findViewById(android.R.id.content));
        View firstChild = contentView.getChildAt(0);
        if (firstChild != null) {
            // Centring applies only when the first child of the content frame is a ScrollView.
            if (firstChild instanceof ScrollView) {
                mScrollView = (ScrollView) firstChild;
                ViewTreeObserver vto = mScrollView.getViewTreeObserver();
                // Waits for a layout pass so that heights are known. The listener removes itself,
                // so centring runs once per resume.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int margin_top_int = (int) getResources().getDimension(R.dimen.margin_top);
                        ViewTreeObserver currentVto = mScrollView.getViewTreeObserver();
                        currentVto.removeGlobalOnLayoutListener(this);
                        int scrollHeight = mScrollView.getHeight();
                        int childHeight = mScrollView.getChildAt(0).getHeight();
                        if ((margin_top_int + childHeight) > scrollHeight) {
                            // Scrolls by half the overflow. With a margin of 20, a child of 1000
                            // and a viewport of 800, the overflow is 220 and the scroll is 110.
                            mScrollView.scrollTo(0, (margin_top_int + childHeight - scrollHeight) / 2);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    protected int getLayout() {
        return R.layout.layout_vitrine_prospect_sans_abo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.subscription_number:
            typeSubsriptionNumber();
            break;
        default:
            break;
        }
    }

    protected void afterSubscription() {
        // Marks the user authenticated before starting the post-login intent. finish removes this
        // screen from the back stack.
        NetcoApplication.setUserAuthenticated(this, true);
        Intent intent = getIntentAfterLogin();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tablet class inherits the same constant, so this matches requests made by either
        // variant.
        if (requestCode == VitrineSansNumAbonneTabletActivity.REQUEST_CODE) {
            switch (resultCode) {
            // These two result codes and RESULT_OK all count as successful access; any other
            // result is ignored.
            case 2058:
            case 2068:
            case Activity.RESULT_OK:
                afterSubscription();
                break;
            }
        }
    }

    protected void typeSubsriptionNumber() {
        PassManager.displayAccessControlView(this, REQUEST_CODE);
    }

    protected abstract Intent getIntentAfterLogin();
}
