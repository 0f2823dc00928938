/*
 * Returns the tapped point of interest's title to the caller as the "poi" extra with RESULT_OK. It
 * reports the choice event, then closes the location screen with a slide-out animation.
 */
package com.weldabex.module.activities;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.adapter.PoiAdapter;
import com.weldabex.module.statistics.EventReporter;

class PoiChooseListener implements PoiAdapter.PoiClickListener {
    final TBLocationActivity activity;

    PoiChooseListener(TBLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiClick(PoiItem poiItem) {
        EventReporter.getInstance().reportUmengEvent(activity.context, "Tuibo_position_Choose_Complete");
        Intent poiresult = new Intent();
        poiresult.putExtra("poi", poiItem.getTitle());
        // setResult must run before the activity finishes, or the caller would not receive the
        // extra.
        activity.setResult(Activity.RESULT_OK, poiresult);
        ViewManager.getInstance().finishActivity(activity);
        // Called right after finishing so the exit uses this transition instead of the default
        // one.
        activity.overridePendingTransition(R.anim.no_anim, R.anim.out_to_right);
    }
}
