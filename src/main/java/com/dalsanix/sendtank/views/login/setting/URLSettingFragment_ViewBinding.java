/*
 * Binds URLSettingFragment's views. The constructor looks up the base URL field and the submit
 * button in the source view and fails if either is missing. It then routes debounced clicks on the
 * button to submitBtnClicked. unbind undoes this once, and a second call throws.
 */
package com.dalsanix.sendtank.views.login.setting;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanix.lumbiniticketscanner.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class URLSettingFragment_ViewBinding implements Unbinder {
  private URLSettingFragment target;

  private View viewSubmitBtn;

  @UiThread
  public URLSettingFragment_ViewBinding(final URLSettingFragment target, View source) {
    this.target = target;

    View view;
    target.baseURLEditText = Utils.findRequiredViewAsType(source, R.id.baseURLEditText, "field 'baseURLEditText'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "method 'submitBtnClicked'");
    viewSubmitBtn = view;
    // The debouncing listener drops repeated clicks that come in before it re-enables itself, so
    // quick double taps submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    URLSettingFragment target = this.target;
    // A null target marks that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseURLEditText = null;

    // Removing the listener drops the click handler's hold on the fragment.
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
  }
}
