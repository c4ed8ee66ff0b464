package tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollara.remotelg.R;

/**
 * One page of a TutorialActivity. Its first child is the card of R.layout.tutorial_page;
 * setContentView fills the card's content area. onCreatePage runs once, when the page is first
 * shown, and onPageSelected every time it is shown.
 */
public abstract class TutorialPage extends FrameLayout {

    boolean created;

    public TutorialPage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tutorial_page, this, true);
    }

    public abstract void onCreatePage();

    public void onPageSelected() {
    }

    public void setContentView(int layoutResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, (FrameLayout) findViewById(R.id.tutorial_content), true);
    }

    public void setBackgroundColorResource(int colorResId) {
        setBackgroundColor(getContext().getColor(colorResId));
    }

    public void setNextButtonText(String text) {
        ((TextView) findViewById(R.id.tutorial_next_button)).setText(text);
    }

    public void setBackButtonText(String text) {
        ((TextView) findViewById(R.id.tutorial_back_button)).setText(text);
    }

    public void showBackButton() {
        findViewById(R.id.tutorial_back_button).setVisibility(View.VISIBLE);
    }
}
