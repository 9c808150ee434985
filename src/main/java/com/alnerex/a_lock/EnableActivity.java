/*
 * Shows a prompt screen whose text, button label and mode come from the launching intent, and
 * hands them to an EnableViewModel bound into enable_layout. The view model receives activity
 * results and the layout binding keeps it. A static Handler built on EnableHandlerCallback lets
 * other code reach the live screen. In accessibility mode the screen closes by itself on resume
 * once LockAccessibility reports it is connected. Every transition uses the scale animations.
 */
package com.alnerex.a_lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alnerex.a_lock.accessibility.LockAccessibility;

import unnamed.DataBinder;
import unnamed.EnableHandlerCallback;
import unnamed.EnableLayoutBinding;
import unnamed.EnableViewModel;

public class EnableActivity extends Activity {
  /**
   * Static so code outside the activity can post to it; created in onCreate and cleared in
   * onDestroy and by MainActivity.onDestroy, so callers must check for null.
   */
  public static Handler handler;
  public EnableLayoutBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
    super.onCreate(savedInstanceState);

    // Missing string extras arrive as null and missing boolean extras as false; MainActivity never
    // sets the direct-enabling extra, so that flag stays false for its launches.
    final EnableViewModel viewModel = new EnableViewModel(
        this,
        this.getIntent().getBooleanExtra("is_accessibility_enabling_extra", false),
        this.getIntent().getStringExtra("text_extra"),
        this.getIntent().getStringExtra("button_extra"),
        this.getIntent().getBooleanExtra("is_accessibility_enabling_direct_extra", false));

    this.binding = DataBinder.setContentView(this, R.layout.enable_layout);
    this.binding.setViewModel(viewModel);

    handler = new Handler(new EnableHandlerCallback(this));
  }

  @Override
  protected void onUserLeaveHint() {
    overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
    super.onUserLeaveHint();
  }

  @Override
  protected void onResume() {
    overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
    super.onResume();
    // Leave once the accessibility service has been enabled.
    if (this.getIntent().getBooleanExtra("is_accessibility_enabling_extra", false)
        && LockAccessibility.connected) {
      this.onBackPressed();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super.onBackPressed so the animation applies to the finishing transition.
    overridePendingTransition(R.anim.scale_up, R.anim.scale_down);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results of activities started from the view model come back through here.
    this.binding.getViewModel().handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The view model is detached before unbind so the binding stops referring to it.
    this.binding.setViewModel(null);
    this.binding.unbind();
    handler = null;
  }
}
