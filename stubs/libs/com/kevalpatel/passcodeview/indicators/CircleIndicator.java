// Stand-in for the passcode view library (com.kevalpatel.passcodeview), which no registry here
// serves: the look of the circles that count the typed digits, read from resources.
package com.kevalpatel.passcodeview.indicators;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.kevalpatel.passcodeview.PinView;

public final class CircleIndicator {

    private CircleIndicator() {
    }

    public static class Builder {
        private final PinView view;
        private int radius = 8;
        private int filledColor = Color.DKGRAY;
        private int strokeColor = Color.DKGRAY;
        private int strokeWidth = 1;

        public Builder(PinView view) {
            this.view = view;
        }

        public Builder setIndicatorRadius(int dimenRes) {
            radius = view.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setIndicatorFilledColorResource(int colorRes) {
            filledColor = view.getResources().getColor(colorRes);
            return this;
        }

        public Builder setIndicatorStrokeColorResource(int colorRes) {
            strokeColor = view.getResources().getColor(colorRes);
            return this;
        }

        public Builder setIndicatorStrokeWidth(int dimenRes) {
            strokeWidth = view.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public View make(boolean filled) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(strokeWidth, strokeColor);
            circle.setColor(filled ? filledColor : Color.TRANSPARENT);
            View dot = new View(view.getContext());
            dot.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2 * radius, 2 * radius);
            params.setMargins(radius, radius, radius, radius);
            dot.setLayoutParams(params);
            return dot;
        }
    }
}
