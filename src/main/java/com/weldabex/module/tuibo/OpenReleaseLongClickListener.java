/*
 * On long press, reports a publish event and opens the release screen from the owning fragment
 * with a slide-in-from-right transition. It returns true, so the long press is consumed and no
 * click follows.
 */
package com.weldabex.module.tuibo;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.tuibo.release.ReleaseTuiboActivity;

class OpenReleaseLongClickListener implements View.OnLongClickListener {
	
	final TuiboFragment owner;
	
	OpenReleaseLongClickListener(TuiboFragment owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		EventReporter.getInstance().reportPublishTuiboKind(owner.mAppContext,"选择文本");
		Intent i = new Intent(owner.mAppContext, ReleaseTuiboActivity.class);

		owner.startActivity(i);

		owner.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		
		return true;
	}

}
