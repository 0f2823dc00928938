/*
 * Builds GPhotoPickEntry objects from a Parcel through GPhotoPickEntry's Parcel constructor and
 * makes arrays of them; the raw-typed Parcelable.Creator methods delegate to the typed ones.
 */
package com.weldabex.gseul.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoPickEntryCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return this.createEntry(source);
    }

    public GPhotoPickEntry createEntry(Parcel source) {
        return new GPhotoPickEntry(source);
    }

    public GPhotoPickEntry[] createEntryArray(int size) {
        return new GPhotoPickEntry[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.createEntryArray(size);
    }

}
