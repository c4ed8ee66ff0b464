/*
 * Holds an immutable name and count and writes them as field ids 1 and 2, which StringIntCreator
 * reads back through CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import o3.a_2;
import o3.c_2;

public final class StringIntParcel extends a_2 {

    public String getName() {
        return name;
    }

    private final String name;

    public int getCount() {
        return count;
    }

    private final int count;

    public StringIntParcel(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public static final Parcelable.Creator<StringIntParcel> CREATOR = new StringIntCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {

        // The position returned by c_2.a is passed to c_2.b after both fields, so every field
        // write has to sit between these two calls.
        final int startPosition = c_2.a(parcel);

        c_2.n(parcel, 1, this.name, false);
        c_2.h(parcel, 2, this.count);

        c_2.b(parcel, startPosition);
    }
}
