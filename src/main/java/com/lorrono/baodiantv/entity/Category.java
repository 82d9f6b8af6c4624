/*
 * A series category that Android can parcel as two fields, so it can travel inside an Intent or
 * Bundle. It keeps the id and the title the user sees.
 */
package com.lorrono.baodiantv.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A home category: the id stored in the categoryOrderId preference and the title of its tab.
 */
public class Category implements Parcelable {
    private int id;
    private String title;

    public Category(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the title, and createFromParcel reads them back in that order.
        // Change both places together, or the fields will come back shifted.
        dest.writeInt(id);
        dest.writeString(title);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source.readInt(), source.readString());
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
