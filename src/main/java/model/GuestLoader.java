/*
 * Extends Guest with a second name, phone and email string and a Uri, each with a plain getter and
 * setter, kept apart from the inherited guest fields. It declares no constructor, so every
 * instance starts through Guest's no-argument constructor with all fields null, zero or false.
 */
package model;

import android.net.Uri;

public class GuestLoader extends Guest {

    private String mCursorName;
    private String mCursorPhone;
    private String mCursorMail;
    private Uri mCursorUri;

    public String getCursorName() {
        return mCursorName;
    }

    public void setCursorName(String mCursorName) {
        this.mCursorName = mCursorName;
    }

    public String getCursorPhone() {
        return mCursorPhone;
    }

    public void setCursorPhone(String mCursorPhone) {
        this.mCursorPhone = mCursorPhone;
    }

    public String getCursorMail() {
        return mCursorMail;
    }

    public void setCursorMail(String mCursorMail) {
        this.mCursorMail = mCursorMail;
    }

    public Uri getCursorUri() {
        return mCursorUri;
    }

    public void setCursorUri(Uri mCursorUri) {
        this.mCursorUri = mCursorUri;
    }
}
