/*
 * A dialog fragment for composing a tweet. Every text change updates the remaining-character
 * counter and the send button. When the word before the cursor is an @ mention, a change also
 * starts a user search for the typed prefix, replacing any search still pending. The search result
 * fills the suggestion list, and picking a row rewrites the mention. Sending runs under a loading
 * dialog. Success broadcasts the returned status and closes the dialog; failure shows a connection
 * error toast.
 */
package com.galvimex.andcanal.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.Utils;
import com.galvimex.andcanal.abstracts.NetcoDialogFragment;
import com.galvimex.andcanal.adapters.TwitterAccountAdapter;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.TwitterUser;

import java.util.ArrayList;

/**
 * Dialog to write and send a tweet, optionally pre-filled (a reply starts with "@name "). While
 * the word at the cursor is an "@" mention, the matching accounts are offered; picking one
 * completes the mention. A sent tweet is broadcast as TweetAdded.
 */
public class SendTweetFragment extends NetcoDialogFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Argument key under which newInstance stores the initial text.
     */
    private static final String PREFILL = "PREFILL";
    /** The API's limit on a tweet's length. */
    private static final int MAX_LENGTH = 140;
    private static final char AROBASE = '@';

    private EditText mText;
    private TextView mCounter;
    private View mSendButton;
    private ListView mSuggestions;
    /**
     * Latest search result; onItemClick indexes into it by list position, so it must match the
     * adapter being shown.
     */
    private ArrayList<TwitterUser> mUsers;
    /**
     * Loading dialog shown while sending; null until the first send.
     */
    private ProgressDialog mDialog;

    /**
     * prefill may be null.
     */
    public static SendTweetFragment newInstance(String prefill) {
        SendTweetFragment f = new SendTweetFragment();

        Bundle args = new Bundle();
        args.putString(PREFILL, prefill);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_tweet, null, false);

        mText = (EditText) view.findViewById(R.id.send_tweet_text);
        mCounter = (TextView) view.findViewById(R.id.send_tweet_counter);
        mSendButton = view.findViewById(R.id.send_tweet_btn);
        mSuggestions = (ListView) view.findViewById(R.id.send_tweet_suggestions);
        mSendButton.setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        mSuggestions.setOnItemClickListener(this);
        // The watcher is added before setText so that the prefilled text already sets the counter,
        // the send button and any mention search.
        mText.addTextChangedListener(this);

        String prefill = getArguments().getString(PREFILL);
        mText.setText(prefill == null ? "" : prefill);
        mText.setSelection(mText.length());

        return view;
    }

    /**
     * The start of the "@name" being typed before the cursor, or -1.
     */
    private int getMentionStart() {
        // Walks back from the cursor over letters, digits and underscores; a mention counts only
        // if at least one was passed and an @ precedes them. Example: in "hi @bo" with the cursor
        // at 6 the walk stops at 4, the character at 3 is '@', so 3 is returned. With the cursor
        // right after a bare '@', start equals end and -1 results.
        final CharSequence text = mText.getText();
        final int end = mText.getSelectionStart();
        int start = end;
        while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '_')) {
            start--;
        }
        return (start > 0 && start < end && text.charAt(start - 1) == AROBASE) ? start - 1 : -1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count can go negative: 150 characters show -10, and the next line then disables
        // sending.
        mCounter.setText(String.valueOf(MAX_LENGTH - s.length()));
        // Text made only of whitespace also disables sending.
        mSendButton.setEnabled(s.toString().trim().length() != 0 && s.length() <= MAX_LENGTH);
        final int start = getMentionStart();
        if (start != -1) {
            // Only the answer to the last typed prefix is shown.
            invalidateRequest(DataService.WORKER_TYPE.SEARCH_USERS);
            // The query is the text between the @ and the cursor, without the @ itself.
            loadRequest(DataService.WORKER_TYPE.SEARCH_USERS,
                    TwitterRequestManagerHelper.searchUsersBundle(s.subSequence(start + 1, mText.getSelectionStart()).toString()));
        } else {
            mSuggestions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int start = getMentionStart();
        // The cursor must still be in a mention and the position within the current result, since
        // the list may be older than the text.
        if (mUsers != null && position < mUsers.size() && start != -1) {
            // Replaces the @ and prefix up to the cursor, so "@bo" with screen name "bob" becomes
            // "@bob " followed by a space.
            mText.getText().replace(start, mText.getSelectionStart(), AROBASE + mUsers.get(position).screen_name + " ");
        }
        mSuggestions.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.send_tweet_btn) {
            loadRequest(DataService.WORKER_TYPE.SEND_TWEET, TwitterRequestManagerHelper.sendTweetBundle(mText.getText().toString()));
            // The dialog is shown after the request starts; both result callbacks dismiss it.
            mDialog = Utils.showLoadingDialog(getActivity());
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case SEND_TWEET:
                try {
                    // Any exception from dismissing is swallowed so that the broadcast and closing
                    // still happen.
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                TwitterUpdate status = payload.getParcelable("status");
                Intent broadcastIntent = new Intent("com.galvimex.andcanal.TweetAdded");
                broadcastIntent.putExtra("status", status);
                // The returned status travels under the "status" extra of the TweetAdded action.
                getActivity().sendBroadcast(broadcastIntent);
                dismiss();
                break;
            case SEARCH_USERS:
                mUsers = payload.getParcelableArrayList("result");
                // A result arriving after the cursor has left the mention hides the list instead
                // of showing it.
                if (mUsers != null && mUsers.size() != 0 && getMentionStart() != -1) {
                    mSuggestions.setAdapter(new TwitterAccountAdapter(getActivity(), mUsers));
                    mSuggestions.setVisibility(View.VISIBLE);
                } else {
                    mSuggestions.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Only a failed send is reported; a failed user search leaves the suggestions as they are.
        if (workerType == DataService.WORKER_TYPE.SEND_TWEET) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
        }
    }
}
