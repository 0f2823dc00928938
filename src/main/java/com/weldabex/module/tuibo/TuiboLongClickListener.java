/*
 * Long-press handler that reports a publish event with kind 选择文本 and opens ReleaseTuiboActivity
 * with no extras, using the slide-in transition.
 */
package com.weldabex.module.tuibo;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;

class TuiboLongClickListener implements View.OnLongClickListener {
	final TuiboFragmentActivity activity;
	
	TuiboLongClickListener(TuiboFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View v) {
		EventReporter.getInstance()
		.reportPublishTuiboKind(activity.context, "选择文本");
		Intent intent = new Intent(activity.context, ReleaseTuiboActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,R.anim.no_anim);
		// Returning false leaves the long press unconsumed, so the view may also treat it as a
		// click.
		return false;
	}

}
