// Stand-in for the passcode view library (com.kevalpatel.passcodeview), which no registry here
// serves: accepts exactly the PIN it was made with.
package com.kevalpatel.passcodeview.authenticator;

import java.util.Arrays;

public class PasscodeViewPinAuthenticator {
    private final int[] pin;

    public PasscodeViewPinAuthenticator(int[] pin) {
        this.pin = pin.clone();
    }

    public boolean isValidPin(int[] typedPin) {
        return Arrays.equals(pin, typedPin);
    }
}
