/*
 * Removes TuiboAdapter2's praise animation view from its root layout, reading both adapter fields
 * only when run.
 */
package com.weldabex.module.tuibo;

class RemoveViewRunnable implements Runnable {
    final TuiboAdapter2 owner;

    RemoveViewRunnable(TuiboAdapter2 owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.rootLayout.removeView(owner.praiseAnimView);
    }
}
