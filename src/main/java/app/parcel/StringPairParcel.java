/*
 * Holds an immutable pair of strings with no getters, writing name as id 1 and value as id 2 for
 * StringPairCreator to read back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import o3.a_2;
import o3.c_2;

public final class StringPairParcel extends a_2 {

    private final String name, value;

    public StringPairParcel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static final Parcelable.Creator<StringPairParcel> CREATOR = new StringPairCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {

        // Field writes must stay between c_2.a and the c_2.b call that is given its position.
        final int startPosition = c_2.a(parcel);

        c_2.n(parcel, 1, this.name, false);
        c_2.n(parcel, 2, this.value, false);

        c_2.b(parcel, startPosition);
    }
}
