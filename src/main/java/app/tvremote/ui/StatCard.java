/*
 * Builds a vertical, gradient-backed card of stacked rows: a header with a title, an optional
 * subtitle and right-aligned action icons, then a caption, a large value with its unit, a footer
 * pill with a colored dot and one-line text, and a chart slot. Callers fill in the public views
 * after construction, and the value starts as a placeholder. Colors are read from UiHelper's
 * static accent fields at construction, so a later setAccentColor does not restyle an existing
 * card.
 */
package app.tvremote.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatCard extends LinearLayout {

    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout actionContainer;
    public final TextView captionView;
    public final TextView valueView;
    public final TextView unitView;
    public final TextView footerText;
    public final LinearLayout footerRow;
    public final FrameLayout chartContainer;
    private final View dotView;

    /**
     * The order of the addView calls below fixes the vertical order of the rows.
     */
    public StatCard(Context context, String title, String subtitle) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
            UiHelper.colorPrimary, UiHelper.colorPrimaryDark
        });

        // top corners square, bottom corners rounded by 34dp
        float r = UiHelper.dpToPx(context, 34);
        bg.setCornerRadii(new float[] { 0, 0, 0, 0, r, r, r, r });
        setBackground(bg);
        setPadding(UiHelper.dpToPx(context, 20), UiHelper.dpToPx(context, 16),
                   UiHelper.dpToPx(context, 20), UiHelper.dpToPx(context, 22));

        // title + subtitle + action buttons container
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);

        // title + subtitle container
        LinearLayout textCol = new LinearLayout(context);
        textCol.setOrientation(VERTICAL);

        titleView = UiHelper.createTextView(context, title, 22, Color.WHITE, UiHelper.fontBold);
        subtitleView =
            UiHelper.createTextView(context, subtitle, 13, UiHelper.withAlpha(Color.WHITE, 0.78F),
                                    UiHelper.fontRegular);
        subtitleView.setPadding(0, UiHelper.dpToPx(context, 4), 0, 0);
        textCol.addView(titleView);

        // subtitleView is created even when the subtitle is empty but is only attached here, so
        // for a null or empty subtitle later setText calls on it show nothing.
        if (subtitle != null && subtitle.length() > 0) {
            textCol.addView(subtitleView);
        }
        // Zero width with weight 1 gives the text column all the free width, which pushes
        // actionContainer to the right edge.
        row.addView(textCol, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // action buttons
        actionContainer = new LinearLayout(context);
        // actionContainer starts empty, and each addActionIcon call appends an icon to it from
        // left to right.
        row.addView(actionContainer);
        addView(row);

        // caption text
        captionView = UiHelper.createTextView(
                          context, "", 13.5F, UiHelper.withAlpha(Color.WHITE, 0.82F),
                          UiHelper.fontMedium);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.topMargin = UiHelper.dpToPx(context, 22);
        addView(captionView, clp);

        // value row
        LinearLayout valueRow = new LinearLayout(context);
        // Bottom gravity aligns the small unit text with the bottom of the much taller value text.
        valueRow.setGravity(Gravity.BOTTOM);

        // value label text
        valueView = UiHelper.createNumberText(context, "--", 76, Color.WHITE);
        // valueView shows -- until a caller sets its text.
        valueView.setTypeface(UiHelper.fontLight);
        // value units text
        unitView =
            UiHelper.createTextView(context, "", 21, UiHelper.withAlpha(Color.WHITE, 0.86F),
                                    UiHelper.fontMedium);
        // The 12dp bottom padding lifts the 21sp unit above the bottom edge it is aligned to.
        unitView.setPadding(UiHelper.dpToPx(context, 8), 0, 0, UiHelper.dpToPx(context, 12));
        valueRow.addView(valueView);
        valueRow.addView(unitView);

        LinearLayout.LayoutParams vrlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vrlp.topMargin = UiHelper.dpToPx(context, 2);
        addView(valueRow, vrlp);

        // footer container
        footerRow = new LinearLayout(context);
        footerRow.setGravity(Gravity.CENTER_VERTICAL);

        // all footer content
        LinearLayout footerPill = new LinearLayout(context);
        footerPill.setGravity(Gravity.CENTER_VERTICAL);
        // A 999dp radius is larger than half the pill's height, so both ends are fully rounded.
        footerPill.setBackground(UiHelper.createRoundedRectDp(context, 0x2EFFFFFF, 999.0F));
        footerPill.setPadding(UiHelper.dpToPx(context, 10), UiHelper.dpToPx(context, 6),
                              UiHelper.dpToPx(context, 12), UiHelper.dpToPx(context, 6));

        // footer icon
        dotView = new View(context);
        // The same radius on an 8dp square makes a circle. setFooter casts this background to
        // GradientDrawable to recolor it, so it must stay a GradientDrawable.
        dotView.setBackground(UiHelper.createRoundedRectDp(context, 0xFF12B886, 999.0F));
        footerPill.addView(dotView, new LinearLayout.LayoutParams(UiHelper.dpToPx(context, 8),
                           UiHelper.dpToPx(context, 8)));

        // footer text
        footerText = UiHelper.createTextView(context, "", 13, Color.WHITE, UiHelper.fontMedium);
        footerText.setPadding(UiHelper.dpToPx(context, 7), 0, 0, 0);
        footerText.setSingleLine(true);
        footerText.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 with zero width gives the text the rest of the pill, so a long footer ends in
        // an ellipsis instead of widening the pill.
        footerPill.addView(footerText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // The pill in turn fills the footer row's width.
        footerRow.addView(footerPill, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.topMargin = UiHelper.dpToPx(context, 8);
        addView(footerRow, flp);

        // chart container
        chartContainer = new FrameLayout(context);
        // chartContainer stays empty until setChartView puts a view in it.
        LinearLayout.LayoutParams ccl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ccl.topMargin = UiHelper.dpToPx(context, 16);
        addView(chartContainer, ccl);
    }

    /**
     * Appends a 40dp round, white-tinted icon with an 8dp left gap to the header's action area and
     * returns it so the caller can change it later. applyClickFeedback installs the press handler
     * as the icon's touch listener, replacing any earlier one.
     */
    public ImageView addActionIcon(int iconResId, String contentDesc, View.OnClickListener listener) {
        Context ctx = getContext();
        ImageView icon = new ImageView(ctx);
        icon.setImageResource(iconResId);
        icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        int pad = UiHelper.dpToPx(ctx, 9);
        icon.setPadding(pad, pad, pad, pad);
        icon.setBackground(UiHelper.createRippleBackground(ctx, 0x2EFFFFFF, 999.0f, 0x44FFFFFF));
        icon.setContentDescription(contentDesc);
        icon.setOnClickListener(listener);
        UiHelper.applyClickFeedback(icon);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiHelper.dpToPx(ctx, 40), UiHelper.dpToPx(ctx, 40));
        lp.leftMargin = UiHelper.dpToPx(ctx, 8);
        actionContainer.addView(icon, lp);
        return icon;
    }

    /**
     * Replaces any earlier chart, so the container holds at most one child. A positive heightDp
     * becomes pixels, so 160dp at density 2 gives 320px; zero or a negative value lets the chart
     * wrap its content.
     */
    public void setChartView(View chart, int heightDp) {
        chartContainer.removeAllViews();
        chartContainer.addView(chart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                               heightDp > 0 ? UiHelper.dpToPx(getContext(), heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Recolors only this card's dot, because its drawable was created for this card alone in the
     * constructor.
     */
    public void setFooter(String text, int dotColor) {
        footerText.setText(text);
        ((GradientDrawable) dotView.getBackground()).setColor(dotColor);
    }
}
