/*
 * Background loop that drives banner auto-scroll. Every two seconds while autoScroll stays true,
 * it posts an index step and then sends a message to the same handler.
 */
package com.weldabex.module.ads;

class AdsScrollTask implements Runnable {

	final AdsView adsView;

	AdsScrollTask(AdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public void run() {
		while (adsView.autoScroll) {
			adsView.scrollHandler.post(new Runnable() {
				@Override
				public void run() {
					adsView.currentPage++;
					// Wraps back to 0 once the index goes past the last page.
					if (adsView.currentPage >= adsView.pagerAdapter.getCount()) {
						adsView.currentPage = 0;
					}
				}
			});
			// Queued after the increment post on the same handler, so handleMessage sees the
			// already advanced page.
			adsView.scrollHandler.sendEmptyMessage(0);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
