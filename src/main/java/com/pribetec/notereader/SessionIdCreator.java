package com.pribetec.notereader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

class SessionIdCreator implements Parcelable.Creator<SessionId> {
    public SessionId createFromParcel(Parcel parcel) {
        // Reads name, folder path and content type in that order; the writing side must write the
        // same order.
        String name = parcel.readString();
        String folderPath = parcel.readString();
        String contentType = parcel.readString();
        return new SessionId(name, new File(folderPath), contentType);
    }

    public SessionId[] newArray(int size) {
        return new SessionId[size];
    }
}
