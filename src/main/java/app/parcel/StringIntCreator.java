package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import o3.b_2;

public final class StringIntCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        String translation1 = null;
        // Defaults for absent fields are a null name and a zero count, so a zero count cannot be
        // told apart from a missing one.
        int number = 0;

        // read fields by id, skipping unknown ones
        int parcelOffset = b_2.v(parcel);
        while (parcel.dataPosition() < parcelOffset) {
            int parcelOffsetToEntityDeclaration = b_2.o(parcel);
            switch (b_2.l(parcelOffsetToEntityDeclaration)) {
                case 1:
                    translation1 = b_2.f(parcel, parcelOffsetToEntityDeclaration);
                    break;
                case 2:
                    number = b_2.q(parcel, parcelOffsetToEntityDeclaration);
                    break;
                // Unknown ids are skipped, so a parcel with extra fields still reads.
                default:
                    b_2.u(parcel, parcelOffsetToEntityDeclaration);
            }
        }
        b_2.k(parcel, parcelOffset);

        return new StringIntParcel(translation1, number);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringIntParcel[i];
    }
}
