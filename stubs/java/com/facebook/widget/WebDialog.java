// Stand-in for the Facebook Android SDK 3 (not to be had here): the requests and feed dialogs are
// a plain local dialog showing the text to send, with send and cancel buttons. Sending a request
// answers with a request id and its recipients; there is no Facebook server.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/**
	 * Shows only the message and two buttons, unlike the SDK, whose dialog loads a Facebook web
	 * page.
	 */
	private WebDialog(Context context, final Session session, String message, final Bundle params,
			final OnCompleteListener listener) {
		super(context);
		setTitle("Facebook");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		Button send = new Button(context);
		send.setText("Envoyer");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener == null) {
					return;
				}
				if (session == null || !session.isOpened()) {
					listener.onComplete(null, new FacebookException("The session is not open"));
					return;
				}
				Bundle values = new Bundle();
				// The request id is the current time, not an id issued by a server as in the SDK.
				values.putString("request", String.valueOf(System.currentTimeMillis()));
				String[] to = TextUtils.split(params.getString("to", ""), ",");
				for (int i = 0; i < to.length; i++) {
					values.putString("to[" + i + "]", to[i]);
				}
				listener.onComplete(values, null);
			}
		});
		layout.addView(send);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(null, new FacebookOperationCanceledException("Cancelled"));
				}
			}
		});
	}

	public static class RequestsDialogBuilder {
		private final Context mContext;
		private final Session mSession;
		private final Bundle mParams;
		private OnCompleteListener mListener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			mContext = context;
			mSession = session;
			mParams = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mContext, mSession, mParams.getString("message"), mParams, mListener);
		}
	}

	public static class FeedDialogBuilder {
		private final Context mContext;
		private final Session mSession;
		private final Bundle mParams;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			mContext = context;
			mSession = session;
			mParams = parameters;
		}

		public WebDialog build() {
			// This stub's feed builder has no listener, so a feed dialog never reports its
			// outcome.
			return new WebDialog(mContext, mSession, mParams.getString("name"), mParams, null);
		}
	}
}
