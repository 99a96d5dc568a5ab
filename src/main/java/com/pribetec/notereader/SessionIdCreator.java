package com.pribetec.notereader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

class SessionIdCreator implements Parcelable.Creator<SessionId> {
    public SessionId createFromParcel(Parcel parcel) {
        // Reads id, folder path and name in that order; the writing side must write the same
        // order.
        String id = parcel.readString();
        String folderPath = parcel.readString();
        String name = parcel.readString();
        return new SessionId(id, new File(folderPath), name);
    }

    public SessionId[] newArray(int size) {
        return new SessionId[size];
    }
}
