package com.weldabex.gseul.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo picked in the gallery: its id, file path, thumbnail path and size, and whether the
 * camera took it. Passed between screens in the "result-data" extra.
 */
public class GPhotoPickEntry implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PhotoPickEntryCreator();

    public long id;
    public String path;
    public String thumbPath;
    public int width;
    public int height;
    public boolean camera;

    public GPhotoPickEntry() {
    }

    GPhotoPickEntry(Parcel source) {
        id = source.readLong();
        path = source.readString();
        thumbPath = source.readString();
        width = source.readInt();
        height = source.readInt();
        camera = source.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(camera ? 1 : 0);
    }
}
