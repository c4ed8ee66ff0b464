/*
 * Rebuilds a StringPairParcel by looping over tagged fields up to the end position from b_2.v,
 * reading ids 1 and 2 as the name and value strings.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import o3.b_2;

public final class StringPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // Either string stays null when its id is absent from the parcel.
        String name = null, value = null;

        // read fields by id, skipping unknown ones
        int end = b_2.v(parcel);
        while (parcel.dataPosition() < end) {
            int header = b_2.o(parcel);
            switch (b_2.l(header)) {
                // These ids must stay in step with StringPairParcel.writeToParcel.
                case 1:
                    name = b_2.f(parcel, header);
                    break;
                case 2:
                    value = b_2.f(parcel, header);
                    break;
                default:
                    b_2.u(parcel, header);
            }
        }
        b_2.k(parcel, end);

        return new StringPairParcel(name, value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringPairParcel[size];
    }
}
