/*
 * Sends a worker's request as an HTTP POST and hands the reply to the subclass parser. start lets
 * the subclass add its keys to mKeys, builds the signed URL from them, puts only keys flagged
 * isPost into the form body, and parses the response text. An ApiException or a null parse result
 * yields null.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanalpronos.bo.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Grundfunktionalitäten und HTTP abfragen liegen in diesem klasse. Wird erwietert in den Workers
 * 
 * 
 */
public abstract class BasePronosPostWorker extends BasePronosWorker {
	// JSON Konstanten
	public static final String DATA = "data";

	public BasePronosPostWorker(Context context) {
		super(context);
	}

	/**
	 * This does not call super.start, so addKeys runs once here rather than a second time in the
	 * parent's start.
	 */
	@Override
	public Bundle start(Bundle bundle) {
		try {
			addKeys(bundle);
			String urlToBeCalled = getUrl(bundle);

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < mKeys.size(); i++) {
				KeyValue keyValue = mKeys.get(i);
				if (keyValue.isPost) {
					NameValuePair nameValuePair = new BasicNameValuePair(keyValue.key, keyValue.value);
					pairs.add(nameValuePair);
				}
			}

			String response = DataUtil.request(mContext, urlToBeCalled, CommunicationHelper.REQUEST_TYPE.POST, CommunicationHelper.getEntity(pairs));

			bundle = parseJson(response, bundle);
			if (bundle != null) {
				// The raw reply is kept under "json" next to the parsed result.
				bundle.putString("json", response);
				return bundle;
			}
		} catch (CommunicationHelper.ApiException e) {
		}

		return null;
	}
}
