/*
 * Static factories for the app's views and drawables, sharing one set of accent colors and
 * typefaces. Sizes are given in dp or sp and turned into pixels, through dpToPx or the text size
 * unit, when a view is created. The three color fields are mutable and are read each time a
 * factory runs, so setAccentColor only affects what is built after it. setAccentColor keeps the
 * three in step by deriving the dark and overlay shades from one color. Clickable factories go
 * through applyClickFeedback, which installs the shared press handler as the view's touch
 * listener.
 */
package app.tvremote.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class UiHelper {
    public static int colorPrimary = 0xFF3B5BDB;
    public static int colorPrimaryDark = 0xFF2B47B8;
    public static int colorOverlay = 0x1F3B5BDB;
    public static final Typeface fontLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final Typeface fontThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
    public static final Typeface fontBold = Typeface.create("sans-serif", Typeface.BOLD);
    public static final Typeface fontMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface fontRegular = Typeface.create("sans-serif", Typeface.NORMAL);

    /**
     * Replaces the alpha byte and keeps the RGB bits. Opacity 0.78 gives 198.9, rounded to 199, so
     * white becomes 0xC7FFFFFF. Valid for opacity from 0 to 1.
     */
    public static int withAlpha(int color, float opacity) {
        int alpha = Math.round(opacity * 255.0F);
        return alpha << 24 | color & 16777215;
    }

    /**
     * Down shrinks the view to 97% and gives haptic feedback. Up and cancel restore full size. It returns false so the click listener still fires.
     */
    private static boolean onPressFeedback(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.97F).scaleY(0.97F).setDuration(80L).start();
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).start();
        }

        return false;
    }

    /**
     * size is in dp. The badge's corner radius is 34% of it and the icon 54%, so size 40 gives a
     * 13.6dp radius and a centered 21.6dp icon. The badge carries LinearLayout params, so it is
     * sized for a LinearLayout parent.
     */
    public static FrameLayout createIconBadge(Context context, int iconRes, int size) {
        FrameLayout badge = new FrameLayout(context);
        badge.setBackground(createRoundedRectDp(context, colorOverlay, 0.34F * size));
        // These centered params replace the LinearLayout params that createIcon set
        // on the icon.
        badge.addView(createIcon(context, iconRes, colorPrimary, Math.round(0.54F * size)), new FrameLayout.LayoutParams(dpToPx(context, 0.54F * size), dpToPx(context, 0.54F * size), Gravity.CENTER));
        badge.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, size), dpToPx(context, size)));
        return badge;
    }

    /**
     * size is in dp and sets both width and height. The tint recolors the drawable with the given
     * color.
     */
    public static ImageView createIcon(Context context, int iconRes, int color, int size) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setImageTintList(ColorStateList.valueOf(color));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, size), dpToPx(context, size)));
        return icon;
    }

    /**
     * Builds a white vertical card with 24dp corners, 2dp elevation and 18dp padding on every
     * side; pair it with createCardParams for spacing.
     */
    public static LinearLayout createCard(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(createRoundedRectDp(context, Color.WHITE, 24.0F));
        card.setElevation(dpToPx(context, 2.0F));
        int p = dpToPx(context, 18.0F);
        card.setPadding(p, p, p, p);
        return card;
    }

    public static LinearLayout.LayoutParams createCardParams(Context context) {
        // There is no bottom margin, so stacked cards are spaced by the next card's top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(context, 16.0F), dpToPx(context, 12.0F), dpToPx(context, 16.0F), 0);
        return params;
    }

    public static TextView createTextView(Context context, CharSequence text, float sp, int color, Typeface typeface) {
        TextView v = new TextView(context);
        v.setText(text);
        // In sp, so text size follows the user's font scale.
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        v.setTextColor(color);
        v.setTypeface(typeface);
        // Without font padding the view's height follows the text more tightly, so spacing comes
        // from the paddings and margins callers set. Lines are spaced at 1.12 times the normal
        // height.
        v.setIncludeFontPadding(false);
        v.setLineSpacing(0.0F, 1.12F);
        return v;
    }

    public static TextView createNumberText(Context context, CharSequence text, float sp, int color) {
        TextView v = createTextView(context, text, sp, color, fontLight);
        // Tabular figures give every digit the same width, so a changing number does not shift the
        // layout.
        v.setFontFeatureSettings("tnum");
        v.setLetterSpacing(-0.02F);
        return v;
    }

    /**
     * Returns a card whose first row holds the title, stretched by weight 1, and an optional
     * action link on the right; with a null action only the title is shown. A 12dp-tall spacer
     * follows the row, so anything the caller adds to the card starts 12dp lower.
     */
    public static LinearLayout createRowWithAction(Context context, String title, String action, View.OnClickListener onAction) {
        LinearLayout card = createCard(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(createTextView(context, title, 16.5F, -15722456, fontBold), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        if (action != null) {
            TextView actionView = createTextView(context, action, 13.5F, colorPrimary, fontMedium);
            actionView.setPadding(dpToPx(context, 10.0F), dpToPx(context, 6.0F), dpToPx(context, 2.0F), dpToPx(context, 6.0F));
            actionView.setOnClickListener(onAction);
            applyClickFeedback(actionView);
            row.addView(actionView);
        }

        card.addView(row);
        card.addView(new View(context), new LinearLayout.LayoutParams(1, dpToPx(context, 12.0F)));
        return card;
    }

    /**
     * Builds a bold 12sp label on a pill background, where the 999dp radius fully rounds the ends.
     */
    public static TextView createChip(Context context, String text, int textColor, int bgColor) {
        TextView chip = createTextView(context, text, 12.0F, textColor, fontBold);
        chip.setPadding(dpToPx(context, 9.0F), dpToPx(context, 4.0F), dpToPx(context, 9.0F), dpToPx(context, 4.0F));
        chip.setBackground(createRoundedRectDp(context, bgColor, 999.0F));
        return chip;
    }

    /**
     * Primary buttons use white text on the accent color; other buttons use the dark accent on the
     * translucent overlay. iconRes 0 means no icon, and with an icon the left padding grows from
     * 12dp to 16dp.
     */
    public static TextView createButton(Context context, String text, int iconRes, boolean primary) {
        TextView button = createTextView(context, text, 15.0F, primary ? Color.WHITE : colorPrimaryDark, fontBold);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setPadding(dpToPx(context, iconRes != 0 ? 16.0F : 12.0F), dpToPx(context, 13.0F), dpToPx(context, 12.0F), dpToPx(context, 13.0F));
        button.setBackground(createRippleBackground(context, primary ? colorPrimary : colorOverlay, 999.0F, primary ? 0x33FFFFFF : withAlpha(colorPrimary, 0.2F)));
        if (iconRes != 0) {
            // mutate keeps this tint from changing other users of the same drawable resource.
            // setBounds is needed because setCompoundDrawables uses the bounds exactly as given.
            Drawable d = context.getResources().getDrawable(iconRes, null).mutate();
            d.setTint(primary ? Color.WHITE : colorPrimaryDark);
            int s = dpToPx(context, 20.0F);
            d.setBounds(0, 0, s, s);
            button.setCompoundDrawables(d, null, null, null);
            button.setCompoundDrawablePadding(dpToPx(context, 8.0F));
        }

        applyClickFeedback(button);
        return button;
    }

    /**
     * The third drawable is the mask, so the ripple stays inside the same rounded shape as the
     * background.
     */
    public static Drawable createRippleBackground(Context context, int bgColor, float radiusDp, int rippleColor) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), createRoundedRectDp(context, bgColor, radiusDp), createRoundedRectDp(context, Color.BLACK, radiusDp));
    }

    public static GradientDrawable createRoundedRectDp(Context context, int color, float radiusDp) {
        return createRoundedRect(color, dpToPx(context, radiusDp));
    }

    public static GradientDrawable createRoundedRect(int color, float radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    public static void applyClickFeedback(View view) {
        view.setClickable(true);
        view.setHapticFeedbackEnabled(true);
        view.setOnTouchListener(UiHelper::onPressFeedback);
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to whole pixels. For example, 16dp at density 2.625 gives 42px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Blends each RGB channel linearly and ignores both alphas, returning an opaque color; ratio 0
     * gives from and ratio 1 gives to. For example, blending red 59 toward black at 0.22 gives 59
     * × 0.78 = 46.02, which rounds to 46.
     */
    public static int blendColor(int from, int to, float ratio) {
        float r = Color.red(from) + (Color.red(to) - Color.red(from)) * ratio;
        float g = Color.green(from) + (Color.green(to) - Color.green(from)) * ratio;
        float b = Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio;
        return -16777216 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    /**
     * For 0xFF3B5BDB, the dark shade comes out as 0xFF2E47AB, and the overlay alpha is round(30.6)
     * = 31.
     */
    public static void setAccentColor(int color) {
        colorPrimary = color;
        colorPrimaryDark = blendColor(color, Color.BLACK, 0.22F);
        colorOverlay = withAlpha(color, 0.12F);
    }
}
