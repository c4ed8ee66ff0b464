// Stand-in for the safe-parcel reader of what c_2 writes.
package o3;

import android.os.BadParcelableException;
import android.os.Parcel;

public final class b_2 {
    private b_2() {}

    /** Reads an object's start; returns the position where the object ends. */
    public static int v(Parcel parcel) {
        if (parcel.readInt() != c_2.OBJECT_MARKER) {
            throw new BadParcelableException("not a safe-parcel object");
        }
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    /** Reads a field's header. */
    public static int o(Parcel parcel) {
        return parcel.readInt();
    }

    /** The field id of a header. */
    public static int l(int header) {
        return header & 0xFFFF;
    }

    public static String f(Parcel parcel, int header) {
        int end = fieldEnd(parcel);
        String value = parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    public static int q(Parcel parcel, int header) {
        int end = fieldEnd(parcel);
        int value = parcel.readInt();
        parcel.setDataPosition(end);
        return value;
    }

    /** Skips a field. */
    public static void u(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel));
    }

    /** Checks that the object was read up to its end. */
    public static void k(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("overread: at " + parcel.dataPosition() + ", object ends at " + end);
        }
    }

    private static int fieldEnd(Parcel parcel) {
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }
}
