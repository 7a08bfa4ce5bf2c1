/*
 * Holds an external link with a title image, URL, title and display flag, built from a JSON object
 * by fromJson. It can be passed between components as a Parcel, through CREATOR and the Parcel
 * constructor, or by Java serialization. The getters expose the URL, the image and the flag.
 */
package com.calralix.job.arbeit.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalLink implements Parcelable, Serializable {

    private static final long serialVersionUID = 1357483293538199741L;

    private String mTitleImage;
	private String mLinkUrl;
	private boolean mDisplayFlg;
    private String mTitle;


    /**
     * Android uses this when unparcelling; createFromParcel delegates to the Parcel constructor,
     * which reads the fields in the order writeToParcel wrote them.
     */
    public static final Creator<ExternalLink> CREATOR = new Creator<ExternalLink>() {
        @Override
        public ExternalLink createFromParcel(Parcel in) {
            return new ExternalLink(in);
        }

        @Override
        public ExternalLink[] newArray(int size) {
            return new ExternalLink[size];
        }
    };

    /**
     * titleImage, linkUrl and title are required, and getString throws JSONException if any is
     * missing. The display flag is optional: "1" gives true, while "0" or an absent key gives
     * false.
     */
    public static ExternalLink fromJson(JSONObject object) throws JSONException {
		ExternalLink link = new ExternalLink();
        link.mTitleImage = object.getString("titleImage");
        link.mLinkUrl = object.getString("linkUrl");
        link.mDisplayFlg = (object.has("displayFlgAndroid") && object.getString("displayFlgAndroid").equals("1"));
        link.mTitle = object.getString("title");

		return link;
	}

    private ExternalLink() {}

    /**
     * The write order is string, string, int, string. It must match the reads in
     * ExternalLink(Parcel), or the fields come back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitleImage);
        dest.writeString(mLinkUrl);
        dest.writeInt( (mDisplayFlg ? 1 : 0) );
        dest.writeString(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel wrote. Any int other than 1 becomes false.
     */
    public ExternalLink(Parcel p) {
        mTitleImage = p.readString();
        mLinkUrl = p.readString();
        mDisplayFlg = (p.readInt() == 1) ? true : false;
        mTitle = p.readString();
    }

    public String getLinkUrl() {
		return mLinkUrl;
	}
    public String getTitleImage() {
        return mTitleImage;
    }
    public boolean getDisplayFlg() {
        return mDisplayFlg;
    }
}
