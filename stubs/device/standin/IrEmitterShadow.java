// Stand-in for the phone's IR emitter (a device): a Robolectric shadow that gives the framework a
// working ConsumerIrManager, which records every transmission instead of sending light. Give it
// with @Config(shadows = IrEmitterShadow.class) and call fit(context) to announce the feature.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConsumerIrManager.class)
public class IrEmitterShadow {

    /** One transmission: the carrier frequency in Hz and the mark/space pattern in µs. */
    public static final class Sent {
        public final int frequency;
        public final int[] pattern;

        Sent(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    /** Every transmission of this JVM, oldest first; a test clears it before it starts. */
    public static final List<Sent> sent = new ArrayList<>();

    /** Announces the consumer IR feature, as a phone with an emitter does. */
    public static void fit(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        sent.add(new Sent(carrierFrequency, pattern.clone()));
        System.out.println("IR emitter: " + carrierFrequency + " Hz, " + pattern.length + " marks and spaces");
    }
}
