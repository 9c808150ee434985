/*
 * Shows a tip whose text is the string resource id passed as the "text" extra. The text goes
 * through a data-bound view model, and the screen slides in and out with the same animation pair.
 */
package com.alnerex.request_permissions;

import android.app.Activity;
import android.os.Bundle;

import com.alnerex.a_lock.R;

import unnamed.ActivityBackHandler;
import unnamed.DataBinder;
import unnamed.TipLayoutBinding;

public class TipActivity extends Activity {

    private TipLayoutBinding binding;
    private ActivityBackHandler viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so that it applies to this activity's
        // entrance.
        overridePendingTransition(R.anim.top_to_bottom, R.anim.bottom_to_top);
        super.onCreate(savedInstanceState);
        this.binding = DataBinder.setContentView(this, R.layout.tip_layout);
        this.binding.setViewModel(this.viewModel = new ActivityBackHandler(this));
        // The intent must carry a valid string resource id under "text", because the default of 0
        // names no resource.
        this.viewModel.valueHolder.set(this.getString(this.getIntent().getIntExtra("text", 0)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.top_to_bottom, R.anim.bottom_to_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model is cleared before unbinding so the binding stops holding it, along with
        // the activity inside it.
        this.binding.setViewModel(null);
        this.binding.unbind();
    }

}
