// Stand-in for Material's MaterialButton: a Button on a rounded shape whose fill follows the
// background tint, with a stroke and top and bottom insets.
package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    private final GradientDrawable shape = new GradientDrawable();
    private ColorStateList strokeColor = ColorStateList.valueOf(0);
    private int strokeWidth;
    private int insetTop;
    private int insetBottom;

    public MaterialButton(Context context) {
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
        // Unlike Material's MaterialButton, this stub reads no attributes such as cornerRadius,
        // strokeWidth or insetTop from attrs; they stay zero until set.
        shape.setColor(getBackgroundTintList() != null ? getBackgroundTintList() : ColorStateList.valueOf(0xFFA61E4D));
        updateBackground();
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        shape.setColor(tint);
    }

    public void setCornerRadius(int radius) {
        shape.setCornerRadius(radius);
    }

    public void setInsetTop(int inset) {
        insetTop = inset;
        updateBackground();
    }

    public void setInsetBottom(int inset) {
        insetBottom = inset;
        updateBackground();
    }

    public void setStrokeColor(ColorStateList color) {
        strokeColor = color;
        shape.setStroke(strokeWidth, strokeColor);
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        shape.setStroke(strokeWidth, strokeColor);
    }

    private void updateBackground() {
        setBackground(new InsetDrawable(shape, 0, insetTop, 0, insetBottom));
    }
}
