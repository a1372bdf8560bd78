/*
 * Binds `LoginFragment` to its layout. The constructor looks up the username and password
 * `MaterialEditText` fields and the submit button in `source`, and sends debounced button clicks
 * to `submitBtnClicked`. `unbind` clears these references so the fragment no longer holds the
 * views.
 */
package com.dalsanix.lumbiniticketscanner.views.login;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanix.lumbiniticketscanner.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View viewSubmitLoginBtn;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` throws if the id is missing or the view has another type, and its
    // message uses the description string given here.
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.usernameEditText, "field 'usernameEditText'", MaterialEditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.submitLoginBtn, "method 'submitBtnClicked'");
    viewSubmitLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second `unbind` throws, because `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameEditText = null;
    target.passwordEditText = null;

    // The listener captures `target`, so it is removed before the reference is dropped.
    viewSubmitLoginBtn.setOnClickListener(null);
    viewSubmitLoginBtn = null;
  }
}
