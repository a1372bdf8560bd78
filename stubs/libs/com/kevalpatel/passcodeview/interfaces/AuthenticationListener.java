// Stand-in for the passcode view library (com.kevalpatel.passcodeview), which no registry here
// serves: told the outcome once a whole PIN is typed.
package com.kevalpatel.passcodeview.interfaces;

public interface AuthenticationListener {
    void onAuthenticationSuccessful();

    void onAuthenticationFailed();
}
