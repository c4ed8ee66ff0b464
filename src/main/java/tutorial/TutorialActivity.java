package tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.tvremote.ui.UiHelper;

import com.sollara.remotelg.R;

import indicator.DotView;

import java.util.List;

/**
 * Shows the pages of createPages one at a time. Next goes to the following page and closes the
 * activity after the last one; back goes to the previous page.
 */
public abstract class TutorialActivity extends Activity {

    private List<TutorialPage> pages;
    private FrameLayout pageHolder;

    public abstract List<TutorialPage> createPages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = createPages();
        pageHolder = new FrameLayout(this);
        setContentView(pageHolder);
        showPage(0);
    }

    private void showPage(int index) {
        TutorialPage page = pages.get(index);
        pageHolder.removeAllViews();
        pageHolder.addView(page, new FrameLayout.LayoutParams(-1, -1));
        if (!page.created) {
            page.created = true;
            addDots(page, index);
            page.findViewById(R.id.tutorial_next_button).setOnClickListener(v -> onNextClick(index));
            page.findViewById(R.id.tutorial_back_button).setOnClickListener(v -> showPage(index - 1));
            page.onCreatePage();
        }
        page.onPageSelected();
    }

    private void onNextClick(int index) {
        if (index + 1 < pages.size()) {
            showPage(index + 1);
        } else {
            finish();
        }
    }

    // 페이지 수만큼 점을 넣고 현재 페이지 점을 진하게
    private void addDots(TutorialPage page, int index) {
        LinearLayout progress = page.findViewById(R.id.tutorial_progress);
        int size = UiHelper.dpToPx(this, 8);
        for (int i = 0; i < pages.size(); i++) {
            DotView dot = new DotView(this);
            if (i == index) {
                dot.setColor(0xFF495057);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = UiHelper.dpToPx(this, 6);
            progress.addView(dot, lp);
        }
    }
}
