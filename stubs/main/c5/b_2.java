// Stand-in for the store's install state listener.
package c5;

import com.google.android.play.core.install.InstallState;

public interface b_2 {
    void a(InstallState state);
}
