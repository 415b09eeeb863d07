/*
 * Shows statistics for one URL in a frameless dialog. The url, description and time come in
 * through the arguments. When the view is created, a StatPlaylist restored from saved state is
 * shown at once; otherwise a GET_STAT request is started with loadRequest. A successful result
 * hides the loader and fills a ViewStub through StatsHelper, while an error or a null result shows
 * a connection-error toast and dismisses the dialog. The loaded playlist is saved so that
 * recreation does not fetch it again.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDialogFragment;
import com.galvimex.andcanal.bo.StatPlaylist;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.StatsHelper;

public class StatFragment extends NetcoDialogFragment implements View.OnClickListener {

    private static final String URL = "url";
    private static final String DESCRIPTION = "description";
    private static final String TIME = "time";
    private static final String PLAYLIST = "playlist";

    private String mUrl;
    private String mDescription;
    private String mTime;

    private StatPlaylist mPlaylist;

    /**
     * Values go into the arguments Bundle, which the framework keeps across recreation, and
     * onCreate reads them back.
     */
    public static StatFragment newInstance(final String url, final String description, final String time) {
        final StatFragment f = new StatFragment();
        final Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(DESCRIPTION, description);
        args.putString(TIME, time);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);

        this.mUrl = this.getArguments().getString(URL);
        this.mDescription = this.getArguments().getString(DESCRIPTION);
        this.mTime = this.getArguments().getString(TIME);

        // Restores the parcelled playlist so that onViewCreated can skip the request.
        if (savedInstanceState != null) {
            this.mPlaylist = savedInstanceState.getParcelable(PLAYLIST);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A playlist restored from saved state is laid out directly; otherwise the stats are
        // requested and onRequestFinishedSuccess or onRequestFinishedError handles the result.
        if (this.mPlaylist != null && this.getView() != null) {
            this.setLayout(this.mPlaylist);
        } else {
            this.loadRequest(DataService.WORKER_TYPE.GET_STAT, RequestManagerHelper.getStat(this.mUrl));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_stat, null, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PLAYLIST, this.mPlaylist);
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
            case GET_STAT:
                // The result is read under the key "result"; a missing or null value is handled
                // like a failed request.
                this.mPlaylist = (StatPlaylist) payload.getParcelable("result");

                if (this.mPlaylist != null && this.getView() != null) {
                    this.findViewById(R.id.loader_progress).setVisibility(View.INVISIBLE);

                    // The layout is built in a later pass of the current thread's message queue,
                    // not inside this callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            StatFragment.this.setLayout(StatFragment.this.mPlaylist);
                        }
                    });
                } else {
                    Toast.makeText(this.getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
                    this.dismiss();
                }
                break;
        }
    }

    /**
     * A ViewStub can be inflated only once and then leaves the hierarchy, so this must run at most
     * once per created view.
     */
    private void setLayout(final StatPlaylist playlist) {
        if (this.getView() != null) {
            final ViewStub stub = (ViewStub) this.findViewById(R.id.stub);
            final View view = stub.inflate();

            view.findViewById(R.id.close_btn).setOnClickListener(this);

            StatsHelper.setLayout(this.getActivity(), this.mDescription, this.mTime, playlist, view, true);

            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        // On failure the user gets a connection-error toast and the dialog closes.
        switch (workerType) {
            case GET_STAT:
                Toast.makeText(this.getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
                this.dismiss();
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the close button inflated in setLayout is wired to this listener.
        if (v.getId() == R.id.close_btn) {
            this.dismiss();
        }
    }
}
