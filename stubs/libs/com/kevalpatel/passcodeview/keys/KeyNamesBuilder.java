// Stand-in for the passcode view library (com.kevalpatel.passcodeview), which no registry here
// serves: the word shown on each digit key, the digit itself unless a string is given.
package com.kevalpatel.passcodeview.keys;

import android.content.Context;

public class KeyNamesBuilder {
    private final String[] names = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public String getKeyName(int digit) {
        return names[digit];
    }

    private KeyNamesBuilder set(int digit, Context context, int stringRes) {
        names[digit] = context.getString(stringRes);
        return this;
    }

    public KeyNamesBuilder setKeyZero(Context context, int stringRes) {
        return set(0, context, stringRes);
    }

    public KeyNamesBuilder setKeyOne(Context context, int stringRes) {
        return set(1, context, stringRes);
    }

    public KeyNamesBuilder setKeyTwo(Context context, int stringRes) {
        return set(2, context, stringRes);
    }

    public KeyNamesBuilder setKeyThree(Context context, int stringRes) {
        return set(3, context, stringRes);
    }

    public KeyNamesBuilder setKeyFour(Context context, int stringRes) {
        return set(4, context, stringRes);
    }

    public KeyNamesBuilder setKeyFive(Context context, int stringRes) {
        return set(5, context, stringRes);
    }

    public KeyNamesBuilder setKeySix(Context context, int stringRes) {
        return set(6, context, stringRes);
    }

    public KeyNamesBuilder setKeySeven(Context context, int stringRes) {
        return set(7, context, stringRes);
    }

    public KeyNamesBuilder setKeyEight(Context context, int stringRes) {
        return set(8, context, stringRes);
    }

    public KeyNamesBuilder setKeyNine(Context context, int stringRes) {
        return set(9, context, stringRes);
    }
}
