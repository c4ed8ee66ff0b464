package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import o3.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    private static Parcel written(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void stringIntParcelReadsBackThroughItsCreator() {
        StringIntParcel back = StringIntParcel.CREATOR.createFromParcel(written(new StringIntParcel("채널", 7)));
        assertEquals("채널", back.getName());
        assertEquals(7, back.getCount());
    }

    @Test
    public void stringPairParcelReadsBackBothStrings() {
        Parcel first = written(new StringPairParcel("이름", "값"));
        StringPairParcel back = StringPairParcel.CREATOR.createFromParcel(first);
        assertArrayEquals(first.marshall(), written(back).marshall());
    }

    @Test
    public void aParcelWithAnUnknownFieldStillReads() {
        Parcel parcel = Parcel.obtain();
        int start = c_2.a(parcel);
        c_2.h(parcel, 9, 123);
        c_2.n(parcel, 1, "앞", false);
        c_2.n(parcel, 5, "모르는 값", false);
        c_2.h(parcel, 2, 42);
        c_2.b(parcel, start);
        parcel.writeInt(777);
        parcel.setDataPosition(0);

        StringIntParcel back = StringIntParcel.CREATOR.createFromParcel(parcel);
        assertEquals("앞", back.getName());
        assertEquals(42, back.getCount());
        // reading stopped at the object's end
        assertEquals(777, parcel.readInt());
    }
}
