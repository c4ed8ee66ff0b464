/*
 * Shows a three-page usage guide on top of the tutorial activity base class. createPages builds
 * one page per step; each page inflates the same helper layout and fills in a title, image,
 * description and an "n / 3" counter. Horizontal flings anywhere in the window become clicks on
 * the visible next or back button, so swipes and taps take the same path into the base class. Each
 * page's card, progress dots and buttons are restyled after two deferred posts. Building the pages
 * also records TUTORIAL_YN = Y in preferences.
 */
package com.sollara.remotelg;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;

import appupdate.PageAnimator;
import appupdate.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import tutorial.TutorialPage;

// 3페이지 사용법 안내 팝업
public class HelperPopupActivity extends tutorial.TutorialActivity {

    // 왼쪽으로 스와이프 = 다음 페이지, 오른쪽으로 스와이프 = 이전 페이지
    private GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is created on the first touch and reused for every later event.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    // Either event can be null; the fling is then ignored and no page changes.
                    if (e1 == null || e2 == null) return false;
                    float dx = e2.getX() - e1.getX();
                    float dy = e2.getY() - e1.getY();
                    // Example at density 3: the threshold is 180px. A fling with dx = -200 and dy
                    // = 100 passes both distance checks (200 ≥ 180 and 200 ≥ 150), and with vx of
                    // at least 300 px/s it goes to the next page.
                    float threshold = 60f * getResources().getDisplayMetrics().density;   // 60dp
                    if (Math.abs(dx) < threshold) return false;
                    if (Math.abs(dx) < Math.abs(dy) * 1.5f) return false;                 // 수직에 가까운 움직임은 무시
                    if (Math.abs(vx) < 300) return false;                                 // 느린 움직임은 무시
                    // A leftward fling (dx < 0) clicks next, and a rightward one clicks back. The
                    // returned click result decides whether the fling is consumed.
                    return dx < 0
                            ? clickVisibleButton(R.id.tutorial_next_button, true)
                            : clickVisibleButton(R.id.tutorial_back_button, false);
                }
            });
        }

        // True only when a fling actually clicked a button; every other event, including those
        // leading up to a fling, reaches the views normally.
        if (gestureDetector.onTouchEvent(ev)) {
            // 플링으로 페이지를 넘겼으면 하위 뷰에는 취소 이벤트를 보낸다
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // A copy is cancelled so the incoming event stays unchanged, and recycle releases the
            // copy that obtain created.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public List<TutorialPage> createPages() {

        List<TutorialPage> pages = new ArrayList<>();
        // Hides the status bar for the whole window, separately from the per-page immersive flags
        // set in enableCutoutFullscreen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 튜토리얼 표시 여부 저장
        PrefsHelper.putString("TUTORIAL_YN", "Y", this);

        // 1. 리모콘 지원 체크
        addTutorialPage(pages, false, "리모콘 지원 여부 확인", R.drawable.helper_h1, "리모콘 미지원 알림 메시지가 뜨는 경우 핸드폰 내 적외선 센서가 없어 리모컨 기능이 지원되지 않는 경우입니다.");

        // 2. 전원 버튼 위치
        addTutorialPage(pages, false, "전원 버튼 위치", R.drawable.helper_h2, "화면 최상단 체크된 버튼으로 엘지 TV의 전원을 켜(ON)거나 종료(OFF) 할 수 있어요.");

        // 3. 채널 변경 안내
        addTutorialPage(pages, false, "채널 변경 안내", R.drawable.helper_h3, "채널 변경은 숫자 버튼을 직접 누르거나 화살표 버튼으로 변경 할 수 있어요.");

        // List order is display order; addTutorialPage reads the list size to number the pages 0,
        // 1 and 2.
        return pages;
    }

    /**
     * Public with a View parameter so it can act as a click handler; it closes the guide without
     * stepping through the remaining pages.
     */
    public void closeClick(View v) {
        finish();
    }

    // 화면에 보이는 버튼을 찾아 클릭한다. onlyIfNextLabel 이면 '다음' 버튼 문구일 때만
    private boolean clickVisibleButton(int id, boolean onlyIfNextLabel) {
        // Searches from the decor view, then rejects a button that is missing, hidden or disabled.
        View btn = findVisibleViewById(getWindow().getDecorView(), id);
        if (btn == null || !btn.isShown() || !btn.isEnabled()) return false;
        if (onlyIfNextLabel && btn instanceof TextView) {
            String label = ((TextView) btn).getText().toString();
            // On the last page the next button reads "시작하기", which has neither marker. A left
            // swipe there does nothing, and the guide only ends on an explicit tap.
            if (!label.contains("다음") && !label.contains("›")) return false;
        }
        btn.performClick();
        return true;
    }

    // 실제로 화면에 보이는 id 뷰를 재귀로 찾는다
    private static View findVisibleViewById(View root, int id) {
        // A match also needs a non-empty on-screen rectangle. A view with the id that is off
        // screen or has zero width is passed over, and the depth-first search goes on through its
        // children and later siblings.
        if (root.getId() == id && root.isShown()) {
            Rect r = new Rect();
            if (root.getGlobalVisibleRect(r) && r.width() > 0) return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findVisibleViewById(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }


    public void enableCutoutFullscreen(LinearLayout rootView) {

        // On API 28 and later the window may draw into the cutout area along the short screen
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // Hiding runs after a 200ms delay. With IMMERSIVE_STICKY, an edge swipe shows the bars
        // briefly and they hide again by themselves.
        new Handler().postDelayed(() -> {
            hideSystemUi(rootView);
        }, 200);
    }

    private static void hideSystemUi(LinearLayout rootView) {
        rootView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
    }

    private void addTutorialPage(
            List<TutorialPage> list,
            boolean isNew,
            String title,
            int resId,
            String desc
    ) {
        // The position is read before adding, so the first page gets 0. Position 2 is treated as
        // the last page, which matches the three pages createPages adds.
        final int currentPosition = list.size();

        list.add(new TutorialPage(this) {
            @Override
            public void onCreatePage() {
                setContentView(R.layout.activity_helper_popup);
                enableCutoutFullscreen(findViewById(R.id.rootView));

                setBackgroundColorResource(R.color.helper_bg);

                ((TextView) findViewById(R.id.top_text)).setText(title);
                ((TextView) findViewById(R.id.page_chip)).setText((currentPosition + 1) + " / 3");
                ((ImageView) findViewById(R.id.feature_one_image)).setImageResource(resId);
                ((TextView) findViewById(R.id.bottom_text)).setText(desc);
                // Every call passes isNew as false, so the new chip is always hidden.
                findViewById(R.id.new_chip).setVisibility(isNew ? View.VISIBLE : View.GONE);

                // 마지막 페이지는 '시작하기'
                setNextButtonText(currentPosition == 2 ? "시작하기" : "다음  ›");

                // 첫 페이지가 아니면 이전 버튼 표시
                if (currentPosition > 0) {
                    // Only pages 1 and 2 set a back label and show the back button; page 0 leaves
                    // it as the base class sets it.
                    setBackButtonText("‹  이전");
                    showBackButton();
                }

                final TutorialPage self = this;
                // Together with postPageStyle, this queues styleTutorialPage two message-queue
                // turns after onCreatePage returns.
                post(() -> postPageStyle(self, currentPosition));
            }

            // 레이아웃이 붙은 뒤 한 번 더 미뤄서 페이지 스타일 적용
            private void postPageStyle(final TutorialPage self, final int page) {
                self.post(() -> styleTutorialPage(self, page));
            }

            @Override
            public void onPageSelected() {
                // Hands the page's image and description views to the animator each time this page
                // is selected.
                PageAnimator.animate(
                        findViewById(R.id.feature_one_image),
                        findViewById(R.id.bottom_text)
                );
            }

        });
    }



    // MaterialButton 색·모서리·크기 스타일 적용
    private static void styleButton(View b, int bg, int textColor, int strokeColor, float dp) {
        // A view that is not a MaterialButton, including null when the id is not found, is left
        // unchanged.
        if (!(b instanceof MaterialButton)) return;
        MaterialButton btn = (MaterialButton) b;
        btn.setBackgroundTintList(ColorStateList.valueOf(bg));
        btn.setTextColor(textColor);
        // Example at dp = 3: 60px corners, 120px minimum height, 48px side padding and, when
        // stroked, a 3px (one dp) outline.
        btn.setCornerRadius((int) (20 * dp));
        btn.setInsetTop(0);
        btn.setInsetBottom(0);
        btn.setMinHeight((int) (40 * dp));
        int ph = (int) (16 * dp);
        btn.setPadding(ph, 0, ph, 0);
        btn.setTextSize(14);
        btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setLetterSpacing(0f);
        btn.setAllCaps(false);
        // 0 means no outline, so of the two calls below only the back button gets a stroke.
        if (strokeColor != 0) {
            btn.setStrokeColor(ColorStateList.valueOf(strokeColor));
            btn.setStrokeWidth((int) dp);
        }
    }

    // 페이지 카드, 진행 점, 이전/다음 버튼 스타일 적용
    private void styleTutorialPage(final TutorialPage self, final int page) {
        float dp = getResources().getDisplayMetrics().density;

        View rootChild = self.getChildAt(0);
        // Card radius and elevation change only when the page's first child is a CardView.
        if (rootChild instanceof CardView) {
            CardView card = (CardView) rootChild;
            card.setRadius(22 * dp);
            card.setCardElevation(14 * dp);
        }

        ViewGroup progress = self.findViewById(R.id.tutorial_progress);
        if (progress != null) {
            // 현재 페이지 점만 강조색
            for (int i = 0; i < progress.getChildCount(); i++) {
                View dot = progress.getChildAt(i);
                // The dot at index page gets the accent color and all others grey; on page 1, for
                // example, the dots read grey, accent, grey.
                if (dot instanceof indicator.DotView) {
                    ((indicator.DotView) dot).setColor(i == page ? 0xFFA61E4D : 0xFFDEE2E6);
                }
            }

            // 진행 점 그룹을 부모 바로 앞(바깥 LinearLayout)으로 옮긴다
            ViewGroup parent = (ViewGroup) progress.getParent();
            ViewParent outer = parent.getParent();
            // The dots move only when the container's parent is a LinearLayout; otherwise they
            // stay inside their container.
            if (outer instanceof LinearLayout) {
                parent.removeView(progress);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, (int) (14 * dp));
                lp.gravity = Gravity.CENTER_HORIZONTAL;

                lp.topMargin = (int) (10 * dp);

                lp.rightMargin = (int) (8 * dp);

                LinearLayout viewParent = (LinearLayout) outer;
                // Inserting at the container's own index places the dots directly before it in the
                // outer layout, 14dp tall, centred, with a 10dp top margin and an 8dp right
                // margin.
                viewParent.addView(progress, viewParent.indexOfChild(parent), lp);
            }

            
            // This padding goes on the original container whether or not the dots were moved.
            parent.setPadding((int) (4 * dp), (int) (6 * dp), 0, (int) (12 * dp));
            progress.setVisibility(View.VISIBLE);
        }

        // Next is filled with the accent color and has white text; back is white with dark text
        // and a grey 1dp outline.
        styleButton(self.findViewById(R.id.tutorial_next_button), 0xFFA61E4D, 0xFFFFFFFF, 0, dp);

        styleButton(self.findViewById(R.id.tutorial_back_button), 0xFFFFFFFF, 0xFF212529, 0xFFDEE2E6, dp);
    }

}
