/*
 * Answers any tap reported by the image pager adapter by switching the viewer activity to its
 * ON_CLICK stage through the activity's static setter.
 */
package com.weldabex.module.pictureaction;

class ShowImageItemClickCallback implements ImagePagerAdapter.ItemClickListener {
    final ShowImageViewActivity activity;

    ShowImageItemClickCallback(ShowImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick() {
        ShowImageViewActivity.setViewStage(activity, ShowImageViewActivity.ViewStage.ON_CLICK);
    }
}
