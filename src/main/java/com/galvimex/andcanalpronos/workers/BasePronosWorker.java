/*
 * Shared base for the pronos API workers: it holds the request keys and turns them into a signed
 * request URL. The constructor seeds the list with the subclass's action and the fixed client key.
 * Subclasses add their own keys in addKeys, and getUrl must run after that, because it signs
 * whatever the list holds at that moment.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.KeyValue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

public abstract class BasePronosWorker extends BaseWorker {

	public static final String CLIENT = "client";
	public static final String NETCO = "netco";
	private final String URL;
	protected ArrayList< KeyValue > mKeys;

	public static final String AND = "&";
	public static final String QUESTION_MARK = "?";
	public static final String EQUALS = "=";
	public static final String SIG = "sig";
	public static final String DATA = "data";

	public BasePronosWorker(Context mContext) {
		super(mContext);

		URL = mContext.getString(R.string.pronos_base_url);

		mKeys = new ArrayList< KeyValue >();
		mKeys.add(new KeyValue("action", getAction()));
		mKeys.add(new KeyValue(CLIENT, NETCO));
	}

	@Override
	public Bundle start(Bundle bundle) {
		addKeys(bundle);
		return super.start(bundle);
	}

	public abstract void addKeys(Bundle bundle);

	public abstract String getAction();

	@Override
	public String getUrl(Bundle bundle) {
		// Sorting in place fixes the order for the signature and for any later pass over mKeys, so
		// the same keys give the same hash whatever order they were added in.
		Collections.sort(mKeys);

		// Signature covers all keys (GET and POST) followed by the app key
		StringBuilder mKeysWithoutValuesForSigBuilder = new StringBuilder();
		StringBuilder sbURL = new StringBuilder();
		sbURL.append(QUESTION_MARK);
		for (KeyValue keyValue : mKeys) {
			if (!keyValue.isPost) {
				sbURL.append(keyValue.key);
				sbURL.append(EQUALS);
				sbURL.append(keyValue.value);
				sbURL.append(AND);
			}

			// Every key, including keys sent in the POST body, goes into the signed text as
			// key=value with no separator. For example, action=batch followed by client=netco
			// gives "action=batchclient=netco", and the app key resource is appended after that.
			mKeysWithoutValuesForSigBuilder.append(keyValue.key);
			mKeysWithoutValuesForSigBuilder.append(EQUALS);
			mKeysWithoutValuesForSigBuilder.append(keyValue.value);
		}

		mKeysWithoutValuesForSigBuilder.append(mContext.getString(R.string.pronos_key));
		String mKeysWithoutValuesForSig = mKeysWithoutValuesForSigBuilder.toString();
		String sig = md5(mKeysWithoutValuesForSig);

		sbURL.append(SIG);
		sbURL.append(EQUALS);
		sbURL.append(sig);
		return URL + sbURL.toString();
	}

	public static final String md5(final String s) {
		String md5 = "";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes "ff".
				// The loop pads single digits, so 0x0A becomes "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			md5 = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
}
