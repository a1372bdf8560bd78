// Stand-in for the passcode view library (com.kevalpatel.passcodeview), which no registry here
// serves: a title, a row of indicator circles and a keypad of ten keys. Once pinLength digits are
// typed it asks the authenticator, tells the listener and starts over.
package com.kevalpatel.passcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevalpatel.passcodeview.authenticator.PasscodeViewPinAuthenticator;
import com.kevalpatel.passcodeview.indicators.CircleIndicator;
import com.kevalpatel.passcodeview.interfaces.AuthenticationListener;
import com.kevalpatel.passcodeview.keys.KeyNamesBuilder;
import com.kevalpatel.passcodeview.keys.RoundKey;

import java.util.ArrayList;
import java.util.List;

public class PinView extends LinearLayout {

    /**
     * Only the ten digit keys are built, so a typed digit can't be taken back here, while the
     * library's keypad also has a backspace key that removes the last typed digit.
     */
    private static final int[][] KEY_ROWS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {0}};

    private final TextView titleView;
    private final LinearLayout indicatorRow;
    private final LinearLayout keypad;
    private final List<Integer> typedPin = new ArrayList<>();
    private PasscodeViewPinAuthenticator authenticator;
    private AuthenticationListener listener;
    private RoundKey.Builder keyStyle = new RoundKey.Builder(this);
    private CircleIndicator.Builder indicatorStyle = new CircleIndicator.Builder(this);
    private KeyNamesBuilder keyNames = new KeyNamesBuilder();
    private int pinLength = 4;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        indicatorRow = new LinearLayout(context);
        indicatorRow.setGravity(Gravity.CENTER);
        addView(indicatorRow);
        keypad = new LinearLayout(context);
        keypad.setOrientation(VERTICAL);
        addView(keypad);
        showKeys();
        showTypedPin();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPinAuthenticator(PasscodeViewPinAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    public void setAuthenticationListener(AuthenticationListener listener) {
        this.listener = listener;
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        showTypedPin();
    }

    public void setKey(RoundKey.Builder keyStyle) {
        this.keyStyle = keyStyle;
        showKeys();
    }

    public void setIndicator(CircleIndicator.Builder indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        showTypedPin();
    }

    public void setKeyNames(KeyNamesBuilder keyNames) {
        this.keyNames = keyNames;
        showKeys();
    }

    public int[] getCurrentTypedPin() {
        int[] pin = new int[typedPin.size()];
        for (int i = 0; i < pin.length; i++) {
            pin[i] = typedPin.get(i);
        }
        return pin;
    }

    public void setCurrentTypedPin(int[] pin) {
        typedPin.clear();
        if (pin != null) {
            for (int digit : pin) {
                typedPin.add(digit);
            }
        }
        showTypedPin();
    }

    private void showKeys() {
        keypad.removeAllViews();
        for (int[] digits : KEY_ROWS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER);
            for (int digit : digits) {
                TextView key = new TextView(getContext());
                key.setGravity(Gravity.CENTER);
                key.setText(keyNames.getKeyName(digit));
                keyStyle.style(key);
                key.setOnClickListener(v -> onKeyTyped(digit));
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            keypad.addView(row);
        }
    }

    private void showTypedPin() {
        indicatorRow.removeAllViews();
        for (int i = 0; i < pinLength; i++) {
            indicatorRow.addView(indicatorStyle.make(i < typedPin.size()));
        }
    }

    private void onKeyTyped(int digit) {
        if (typedPin.size() >= pinLength) {
            return;
        }
        typedPin.add(digit);
        showTypedPin();
        if (typedPin.size() < pinLength) {
            return;
        }
        boolean valid = authenticator != null && authenticator.isValidPin(getCurrentTypedPin());
        typedPin.clear();
        showTypedPin();
        if (listener != null) {
            if (valid) {
                listener.onAuthenticationSuccessful();
            } else {
                listener.onAuthenticationFailed();
            }
        }
    }
}
