/*
 * Builds bottom-sheet style dialogs for an Activity: the builder's constructor creates the dialog
 * window, a rounded white panel with a drag handle, and a scrollable vertical content column.
 * setHeader and addButtons append rows to that column in the order they are called, so a header
 * called first appears above the buttons. show() displays the dialog and returns it. The static
 * helpers chain these calls into a one-button message dialog and a two-choice confirm dialog.
 */
package com.sollara.remotelg.usekit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.tvremote.ui.UiHelper;

/**
 * 다이얼로그 헬퍼 — 하단 시트 형태의 다이얼로그 생성
 */
public final class DialogHelper {

    /**
     * Each call makes a new builder and therefore a new Dialog; builders are not reused.
     */
    public static DialogBuilder builder(Activity activity) {
        return new DialogBuilder(activity);
    }

    public static final class DialogBuilder {
        /**
         * Kept for building views and for the isFinishing check in show().
         */
        final Activity context;
        public final Dialog dialog;
        /**
         * Every row from setHeader and addButtons is appended here, inside the ScrollView, so call
         * order becomes vertical order.
         */
        public final LinearLayout contentLayout;

        DialogBuilder(Activity context) {
            this.context = context;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            float dp28 = UiHelper.dpToPx(context, 28);
            // The radii array holds x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded by 28dp. The bottom corners
            // stay square where the sheet meets the screen edge.
            bg.setCornerRadii(new float[]{dp28,dp28,dp28,dp28,0,0,0,0});
            root.setBackground(bg);
            root.setPadding(UiHelper.dpToPx(context,22), UiHelper.dpToPx(context,10), UiHelper.dpToPx(context,22), UiHelper.dpToPx(context,18));

            View dragHandle = new View(context);
            dragHandle.setBackground(UiHelper.createRoundedRectDp(context, 0xFFD5DAE1, 99));
            LinearLayout.LayoutParams handleLp = new LinearLayout.LayoutParams(UiHelper.dpToPx(context,40), UiHelper.dpToPx(context,5));
            handleLp.gravity = Gravity.CENTER_HORIZONTAL;
            handleLp.bottomMargin = UiHelper.dpToPx(context, 16);
            root.addView(dragHandle, handleLp);

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            // Wrapping the content column lets tall content scroll inside the sheet. The scrollbar
            // is hidden.
            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(contentLayout);
            root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the rounded corners of the root drawable
                // show instead of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                // Full width and content height; combined with bottom gravity, this
                // makes the dialog read as a bottom sheet.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setDimAmount(0.45f);
                // Borrows the platform's input-method window animation for the sheet's enter and
                // exit transitions.
                window.getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
            }
        }

        public DialogBuilder setHeader(int iconResId, String title, String subtitle) {
            LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);

            // A resource id of 0 means no icon, so the title starts at the left edge.
            if (iconResId != 0) {
                FrameLayout iconContainer = new FrameLayout(context);
                iconContainer.setBackground(UiHelper.createRoundedRectDp(context, UiHelper.colorPrimary, 999));
                ImageView iconView = UiHelper.createIcon(context, iconResId, Color.WHITE, 24);
                FrameLayout.LayoutParams iconParams;
                // For app-style icons, the tinted 24dp glyph made above is replaced by an untinted
                // ImageView. The circular primary-colour background is removed, and the image
                // fills the whole 48dp box.
                if (isAppIcon(iconResId)) {
                    iconView = new ImageView(context);
                    iconView.setImageResource(iconResId);
                    iconContainer.setBackground(null);
                    iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    iconParams = new FrameLayout.LayoutParams(
                            UiHelper.dpToPx(context,24), UiHelper.dpToPx(context,24), Gravity.CENTER);
                }
                iconContainer.addView(iconView, iconParams);
                LinearLayout.LayoutParams icParams = new LinearLayout.LayoutParams(
                        UiHelper.dpToPx(context,48), UiHelper.dpToPx(context,48));
                icParams.rightMargin = UiHelper.dpToPx(context,14);
                headerLayout.addView(iconContainer, icParams);
            }

            TextView titleView = UiHelper.createTextView(context, title, 19f,
                    0xFF101828, UiHelper.fontBold);
            // Zero width with weight 1 makes the title take all the width left after the optional
            // icon.
            headerLayout.addView(titleView, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            contentLayout.addView(headerLayout);

            // A null subtitle is skipped, while the title is always added.
            if (subtitle != null) {
                TextView subtitleView = UiHelper.createTextView(context, subtitle, 15f,
                        0xFF5D6B82, UiHelper.fontRegular);
                subtitleView.setLineSpacing(0f, 1.3f);
                LinearLayout.LayoutParams stParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                stParams.topMargin = UiHelper.dpToPx(context, 14);
                contentLayout.addView(subtitleView, stParams);
            }
            return this;
        }

        /**
         * Either button is omitted when its label is null, and a null action makes that button
         * only dismiss. For example, labels ("OK", null, null, null) give one dismiss-only
         * positive button and no negative row.
         */
        public DialogBuilder addButtons(String positiveText, Runnable positiveAction,
                                         String negativeText, Runnable negativeAction) {
            if (positiveText != null) {
                TextView btnPositive = UiHelper.createButton(context, positiveText,
                        0, true);
                btnPositive.setOnClickListener(v -> onPositiveClick(positiveAction, v));
                LinearLayout.LayoutParams posBtnLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                posBtnLp.topMargin = UiHelper.dpToPx(context, 22);
                contentLayout.addView(btnPositive, posBtnLp);
            }

            if (negativeText != null) {
                TextView btnNegative = UiHelper.createTextView(context, negativeText, 15f,
                        0xFF5D6B82, UiHelper.fontMedium);
                btnNegative.setGravity(Gravity.CENTER);
                btnNegative.setPadding(0, UiHelper.dpToPx(context, 14),
                        0, UiHelper.dpToPx(context, 6));
                btnNegative.setOnClickListener(v -> onNegativeClick(negativeAction, v));
                UiHelper.applyClickFeedback(btnNegative);
                contentLayout.addView(btnNegative, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return this;
        }

        public Dialog show() {
            // Showing a dialog on a finishing Activity can fail, so the show is skipped. The
            // dialog is still returned, unshown.
            if (!context.isFinishing()) dialog.show();
            return dialog;
        }

        private void onPositiveClick(Runnable action, View v) {
            // The dialog is dismissed before the action runs, so the action may open another
            // dialog without this one still on screen.
            dialog.dismiss();
            if (action != null) action.run();
        }

        private void onNegativeClick(Runnable action, View v) {
            dialog.dismiss();
            if (action != null) action.run();
        }

        // mipmap 리소스나 "uk_app_" 리소스는 배경 없이 전체 크기로 표시
        private boolean isAppIcon(int iconResId) {
            // getResourceTypeName and getResourceEntryName throw for ids that do not exist; the
            // catch treats such ids as ordinary glyph icons.
            try { return "mipmap".equals(context.getResources().getResourceTypeName(iconResId))
                    || context.getResources().getResourceEntryName(iconResId).startsWith("uk_app_"); }
            catch (Exception e) { return false; }
        }
    }

    // ── 헬퍼 ──

    public static Dialog createMessageDialog(Activity activity, int iconId,
                                              String title, String message) {
        // Only a positive button with a null action is added, so tapping it just dismisses. There
        // is no negative row.
        return builder(activity)
                .setHeader(iconId, title, message)
                .addButtons("확인", null, null, null)
                .show();
    }

    /**
     * The negative action is fixed to null, so the "no" choice only dismisses. If noLabel is null,
     * that button is not added at all.
     */
    public static Dialog createConfirmDialog(Activity activity, int iconId,
                                              String title, String message,
                                              String yesLabel, Runnable yesAction,
                                              String noLabel) {
        return builder(activity)
                .setHeader(iconId, title, message)
                .addButtons(yesLabel, yesAction, noLabel, null)
                .show();
    }
}
