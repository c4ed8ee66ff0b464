// Stand-in for the loading-button library's CircularProgressButton: a button that shows a
// loading state (dimmed, its text replaced by dots) after l() and its normal state after k().
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {
    private CharSequence idleText;
    private boolean loading;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepares the button: it starts in its normal state. */
    public void v1() {
        k();
    }

    /** Shows the loading state. */
    public void l() {
        if (loading) return;
        loading = true;
        idleText = getText();
        setText("• • •");
        setAlpha(0.7f);
    }

    /** Back to the normal state. */
    public void k() {
        if (!loading) return;
        loading = false;
        setText(idleText);
        setAlpha(1f);
    }
}
