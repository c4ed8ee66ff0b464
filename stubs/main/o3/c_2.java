// Stand-in for the safe-parcel writer. An object is a marker, its byte length and its fields; a
// field is a header (its id), its byte length and its value, so a reader can skip what it does
// not know.
package o3;

import android.os.Parcel;

public final class c_2 {
    static final int OBJECT_MARKER = 0x4F330000;

    private c_2() {}

    /** Starts an object; returns the position to hand to b. */
    public static int a(Parcel parcel) {
        parcel.writeInt(OBJECT_MARKER);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends the object started at start by writing its length. */
    public static void b(Parcel parcel, int start) {
        patchLength(parcel, start);
    }

    /** Writes a string field; a null string is written only when writeNull is set. */
    public static void n(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) return;
        int start = beginField(parcel, id);
        parcel.writeString(value);
        patchLength(parcel, start);
    }

    /** Writes an int field. */
    public static void h(Parcel parcel, int id, int value) {
        int start = beginField(parcel, id);
        parcel.writeInt(value);
        patchLength(parcel, start);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void patchLength(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
