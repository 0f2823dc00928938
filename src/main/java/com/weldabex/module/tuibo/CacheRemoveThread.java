/*
 * Removes one article from the on-disk list cache on a background thread. It loads the serialized
 * page from the cache directory, drops every entry whose articleId matches, and writes the result
 * back to the same file. Nothing happens when the file is missing or loads as null.
 */
package com.weldabex.module.tuibo;

import com.weldabex.WeldabexApp;
import com.weldabex.data.Article;
import com.weldabex.data.PagedResult;

import java.io.File;
import java.util.List;

class CacheRemoveThread extends Thread {
	final TuiboListFragment fragment;
	final String articleId;
	
	CacheRemoveThread(TuiboListFragment fragment, String articleId) {
		this.fragment = fragment;
		this.articleId = articleId;
	}
	
	@Override
	public void run() {
		super.run();
		// Builds the same name as TuiboListFragment's cache, but with cacheIndex 0 and dataType 3
		// fixed. For example, uin "42" gives tuibo_list0342.dat, so only that list's cache is
		// edited.
		String fileName = "tuibo_list".concat("03").concat(fragment.uin).concat(".dat");
		PagedResult<List<Article>> result = null;
		File file = new File(fragment.context.getCacheDir(), fileName);
		if (file.exists()) {
			result = (PagedResult<List<Article>>) WeldabexApp
					.getInstance().loadObject(file);
		}
		if (result != null) {
			for (int i = 0; i < result.getList().size(); i++) {
				if (result.getList().get(i).articleId
						.equals(articleId)) {
					result.getList().remove(i);
					// Stepping back after a removal keeps the next element, which has shifted into
					// index i, from being skipped.
					i--;
				}
			}

			WeldabexApp.getInstance().saveObject(result, file);
		}
	}

}
