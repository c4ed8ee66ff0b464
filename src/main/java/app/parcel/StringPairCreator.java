package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import o3.b_2;

public final class StringPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // Fields missing from the parcel stay null, so either string of the rebuilt pair may be
        // null.
        String translation1 = null, translation2 = null;

        // read fields by id, skipping unknown ones
        int parcelOffset = b_2.v(parcel);
        while (parcel.dataPosition() < parcelOffset) {
            int parcelOffsetToEntityDeclaration = b_2.o(parcel);
            switch (b_2.l(parcelOffsetToEntityDeclaration)) {
                case 1:
                    translation1 = b_2.f(parcel, parcelOffsetToEntityDeclaration);
                    break;
                case 2:
                    translation2 = b_2.f(parcel, parcelOffsetToEntityDeclaration);
                    break;
                // Unknown ids are skipped instead of failing, so a parcel carrying extra fields
                // still reads back.
                default:
                    b_2.u(parcel, parcelOffsetToEntityDeclaration);
            }
        }
        b_2.k(parcel, parcelOffset);

        return new StringPairParcel(translation1, translation2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPairParcel[i];
    }
}
