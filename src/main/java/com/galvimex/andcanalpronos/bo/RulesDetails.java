/*
 * Holds a rules page as HTML plus an image address and a rules address, read from JSON or passed
 * through a Parcel.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class RulesDetails implements Parcelable {

	private static final String HTML = "html";

    private static final String URL_IMAGE = "url_image";

    private static final String URL_RULES = "url_rules";

    /**
     * Android uses CREATOR to rebuild RulesDetails objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RulesDetails> CREATOR = new Parcelable.Creator<RulesDetails>() {

        public RulesDetails createFromParcel(Parcel source) {
            return new RulesDetails(source);
        }

        public RulesDetails[] newArray(int size) {
            return new RulesDetails[size];
        }
    };

    public final String html;

    public final String url_image;

    public final String url_rules;

    public RulesDetails(JSONObject jsonRulesDetails) {
    	// Each value comes from DataUtil.manageString under its own key.
    	html = DataUtil.manageString(jsonRulesDetails, HTML);
        url_image = DataUtil.manageString(jsonRulesDetails, URL_IMAGE);
        url_rules = DataUtil.manageString(jsonRulesDetails, URL_RULES);
    }

    public RulesDetails(Parcel source) {
    	// Strings are read in the order writeToParcel writes them: html, url_image, url_rules.
    	html = source.readString();
        url_image = source.readString();
        url_rules = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(html);
        dest.writeString(url_image);
        dest.writeString(url_rules);
    }
}
