/*
 * Rebuilds a StringIntParcel from a parcel. It reads tagged fields up to the end position given by
 * b_2.v, then passes the collected name and count to the constructor.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import o3.b_2;

public final class StringIntCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // Any id missing from the parcel leaves its default here, so a missing name arrives as
        // null and a missing count as 0.
        String name = null;
        int count = 0;

        // read fields by id, skipping unknown ones
        int end = b_2.v(parcel);
        while (parcel.dataPosition() < end) {
            int header = b_2.o(parcel);
            switch (b_2.l(header)) {
                // Ids 1 and 2 must match the ids that StringIntParcel.writeToParcel writes.
                case 1:
                    name = b_2.f(parcel, header);
                    break;
                case 2:
                    count = b_2.q(parcel, header);
                    break;
                default:
                    b_2.u(parcel, header);
            }
        }
        b_2.k(parcel, end);

        return new StringIntParcel(name, count);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringIntParcel[size];
    }
}
