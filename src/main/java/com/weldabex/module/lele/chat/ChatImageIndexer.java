/*
 * Filters a message list down to entries whose page value is 2. It reports the 1-based rank of a
 * given list position among them, together with the filtered list and its size.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 对聊天记录进行图片索引计算
 *
 */
public class ChatImageIndexer {
	private List<ContactResult> messages;

	public ChatImageIndexer(List<ContactResult> messages) {
		// A null list is replaced by an empty one, so computeImageIndex never iterates over null.
		this.messages = messages == null ? new ArrayList<ContactResult>() : messages;
	}
	
	/** 对聊天记录进行索引 */
	public ImageIndexResult computeImageIndex(int position) {
		int index = 0, count = 0;
		ArrayList<ContactResult> images = new ArrayList<ContactResult>();
		if (messages != null && messages.size() > 0) {
			for (int m = 0, size = messages.size(); m < size; m++) {
				ContactResult ms = messages.get(m);
				if (ms.getPage() == 2) {
					count++;
					// For example, pages [1,2,1,2] with position 3 give index 2, and position 1
					// gives index 1.
					if (m == position) {
						index = count;
					}
					images.add(ms);
				}
			}
		}

		// A position that is not a page-2 entry falls back to the first image, and with no images
		// the next check lowers it to 0.
		if (index == 0) {
			index = 1;
		}
		
		if (index > images.size()) {
			index = images.size();
		}
		
		ImageIndexResult result = new ImageIndexResult();
		result.position = index;
		result.images = images;
		result.count = images.size();

		return result;
	}
	
	public static class ImageIndexResult {
		/** 记录图片位置 */
		public int position;
		/** 过滤后的图片集合 */
		public ArrayList<ContactResult> images;
		/** 图片总数 */
		public int count;
	}

}
