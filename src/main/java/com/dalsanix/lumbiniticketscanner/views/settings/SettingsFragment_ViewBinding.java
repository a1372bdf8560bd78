/*
 * Binds `SettingsFragment`'s three tappable rows, log-out, base URL and delay time, in `source`.
 * Each row gets a debounced listener that calls the same `viewItemClicked`. `unbind` may be called
 * only once: it detaches every listener and drops the view and fragment references.
 */
package com.dalsanix.lumbiniticketscanner.views.settings;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsanix.lumbiniticketscanner.R;

public final class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View viewLogOutLayout;

  private View viewBaseURLLayout;

  private View viewDelayTimeLayout;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // All three rows share `viewItemClicked`, so that method must tell them apart by the id of the
    // view it receives.
    view = Utils.findRequiredView(source, R.id.logOutLayout, "method 'viewItemClicked'");
    viewLogOutLayout = view;
    // The debouncing listener drops a repeat tap that comes before it re-enables, so a double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.baseURLLayout, "method 'viewItemClicked'");
    viewBaseURLLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delayTimeLayout, "method 'viewItemClicked'");
    viewDelayTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewItemClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Unbinding twice throws, because `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener captures `target`, so all three are cleared so that the views stop referring
    // to the fragment.
    viewLogOutLayout.setOnClickListener(null);
    viewLogOutLayout = null;
    viewBaseURLLayout.setOnClickListener(null);
    viewBaseURLLayout = null;
    viewDelayTimeLayout.setOnClickListener(null);
    viewDelayTimeLayout = null;
  }
}
