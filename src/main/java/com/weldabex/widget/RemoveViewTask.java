/*
 * Runnable that detaches an ActionSheet's content view from its container when run.
 */
package com.weldabex.widget;

class RemoveViewTask implements Runnable {
    final ActionSheet view;

    RemoveViewTask(ActionSheet actionSheet) {
        view = actionSheet;
    }

    @Override
    public void run() {
        view.container.removeView(view.contentView);
    }
}
