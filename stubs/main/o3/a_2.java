// Stand-in for the safe-parcel library's Parcelable base.
package o3;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
