// Stand-in for the passcode view library (com.kevalpatel.passcodeview), which no registry here
// serves: the look of a round keypad key, read from resources.
package com.kevalpatel.passcodeview.keys;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.kevalpatel.passcodeview.PinView;

public final class RoundKey {

    private RoundKey() {
    }

    public static class Builder {
        private final PinView view;
        private int padding;
        private int strokeColor = Color.GRAY;
        private int strokeWidth = 1;
        private int textColor = Color.BLACK;
        private float textSize;

        public Builder(PinView view) {
            this.view = view;
        }

        public Builder setKeyPadding(int dimenRes) {
            padding = view.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setKeyStrokeColorResource(int colorRes) {
            strokeColor = view.getResources().getColor(colorRes);
            return this;
        }

        public Builder setKeyStrokeWidth(int dimenRes) {
            strokeWidth = view.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setKeyTextColorResource(int colorRes) {
            textColor = view.getResources().getColor(colorRes);
            return this;
        }

        public Builder setKeyTextSize(int dimenRes) {
            textSize = view.getResources().getDimension(dimenRes);
            return this;
        }

        public void style(TextView key) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(strokeWidth, strokeColor);
            key.setBackground(circle);
            key.setPadding(padding, padding, padding, padding);
            key.setTextColor(textColor);
            if (textSize > 0) {
                key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
