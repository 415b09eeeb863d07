/*
 * Loads the game rules and shows them as HTML in a WebView. Once the view exists it requests the
 * user's info with the id and access token kept in preferences; that user's id_zone then selects
 * which rules to fetch. The rules HTML is wrapped in a page with white body text and loaded into
 * the WebView, and any missing result or failure shows the no-results state.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.bo.RulesDetails;
import com.galvimex.andcanalpronos.bo.UserInfo;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

public class RulesFragment extends NetcoDataFragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_rules, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = (WebView) findViewById(R.id.rules);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A fully transparent background lets the layout behind show through, which the white body
        // text set below relies on.
        mWebView.setBackgroundColor(0x00000000);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final String canalTok = PronosPrefsHelper.getAccessTokenCanal(getActivity());
        final String canalId = PronosPrefsHelper.getUserIdCanal(getActivity());
        // The rules request depends on the zone in this reply, so the two requests always run in
        // this order.
        loadRequest(PronosService.WORKER_TYPE.GET_USER_INFO, PronosRequestManagerHelper.getUserInfoBundle(canalId, canalTok));
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE worker_type, Bundle bundle) {
        switch (worker_type) {
            case GET_USER_INFO:
                UserInfo user = bundle.getParcelable("result");
                if (user != null) {
                    // A null user stops the chain here, since no zone is known to ask rules for.
                    loadRequest(PronosService.WORKER_TYPE.GET_RULES, PronosRequestManagerHelper.getRulesBundle(user.id_zone));
                } else {
                    Util.setNoResults(this);
                }
                break;
            case GET_RULES:
                RulesDetails details = bundle.getParcelable("result");
                if (details != null) {
                    StringBuilder sb = new StringBuilder("<html><head><style>body{color:white;}</style></head><body>");
                    sb.append(details.html);
                    sb.append("</body></html>");
                    // loadData without base64 reads the text as URL-encoded, so literal '%' and
                    // '#' are escaped; '%' is replaced first so the '%' inside "%23" is not
                    // escaped again.
                    mWebView.loadData(sb.toString().replace("%", "%25").replace("#", "%23"), "text/html; charset=UTF-8", null);
                    // The view switcher is switched only after the page has been handed to the
                    // WebView.
                    Util.switchViewSwitcher(getView());
                } else {
                    Util.setNoResults(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE worker_type, Bundle bundle) {
        switch (worker_type) {
            case GET_USER_INFO:
            case GET_RULES:
                // Both requests fail the same way, by showing the no-results state on the
                // fragment's view.
                Util.setNoResults(this.getView());
                break;
            default:
                break;
        }
    }
}
