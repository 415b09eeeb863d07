// Stand-in for the Facebook Android SDK 3 (not to be had here): a button that opens the active
// session with its read permissions (signing in the local user of the stand-in) or, when the
// session is open, closes it and clears its token.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
	private List<String> mReadPermissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateText();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				} else {
					session = new Session.Builder(getContext()).build();
					Session.setActiveSession(session);
					session.openForRead(new Session.OpenRequest((Activity) getContext()).setPermissions(mReadPermissions));
				}
				updateText();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		mReadPermissions = permissions;
	}

	private void updateText() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Déconnexion Facebook" : "Connexion avec Facebook");
	}
}
