package com.weldabex.module.tuibo;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.PagedResult;

import java.io.File;
import java.util.List;

/**
 * Runs off the main thread because it reads and rewrites cache files. It removes articles whose
 * articleId is the given one.
 */
class RemoveCachedItemThread extends Thread {
	
	final TuiboFragment owner;
	final String articleId;
	
	RemoveCachedItemThread(TuiboFragment owner,String articleId){
		this.owner = owner;
		this.articleId = articleId;
	}
	
	@Override
	public void run(){
		super.run();
		

		// The cache files are "tuibo_list11<userId>.dat" and "tuibo_list-12<userId>.dat" in the
		// app cache dir.
		String cacheKey = "tuibo_list".concat("11")
				.concat(owner.userId).concat(".dat");

		String allKey = "tuibo_list".concat("-12")
				.concat(owner.userId).concat(".dat");

		File file = new File(owner.mAppContext.getCacheDir(), cacheKey);

		File allFile = new File(owner.mAppContext.getCacheDir(), allKey);
		
		PagedResult cache = null;
		
		if (file.exists()) {
			cache = (PagedResult) WeldabexApp.getInstance().loadObject(file);
		}
		
		if (cache != null) {
			
			for (int i = 0; i < ((List) cache.getList()).size(); i++) {

				if (((Article) ((List) cache.getList()).get(i)).articleId
						.equals(articleId)) {

					((List) cache.getList()).remove(i);
					i--;
						
				}
			}
		}
		
		// The save runs only when a cache was loaded from the file.
		if (cache != null) {
			WeldabexApp.getInstance().saveObject(cache, file);
		}
		
		// cache is cleared first, so only the contents of allFile are ever saved to allFile.
		cache = null;
		if (allFile.exists()) {
			cache = (PagedResult) WeldabexApp.getInstance().loadObject(allFile);
		}
		
		if (cache != null) {
			
			for (int i = 0; i < ((List) cache.getList()).size(); i++) {

				if (((Article) ((List) cache.getList()).get(i)).articleId
						.equals(articleId)) {

					((List) cache.getList()).remove(i);
					i--;
						
				}
			}
		}
		
		if (cache != null) {
			WeldabexApp.getInstance().saveObject(cache, allFile);
		}

		// allFile is loaded, filtered and saved a second time.
		if (allFile.exists()) {
			cache = (PagedResult) WeldabexApp.getInstance().loadObject(allFile);
		}

		if (cache != null) {
			
			for (int i = 0; i < ((List) cache.getList()).size(); i++) {

				if (((Article) ((List) cache.getList()).get(i)).articleId
						.equals(articleId)) {

					((List) cache.getList()).remove(i);
						
				}
			}
		}

		if (cache != null) {
			WeldabexApp.getInstance().saveObject(cache, allFile);
		}
		
	}
}
