/*
 * Orders File objects by last-modified time, newest first, as FileUtils.listFilesSortedByTime uses
 * it.
 */
package com.weldabex.utils;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {

	@Override
	public int compare(Object one, Object two) {
		return compareLastModified((File) one, (File) two);
	}

	public int compareLastModified(File file1, File file2) {
		
		long diff = file1.lastModified() - file2.lastModified();
		
		// A newer first file returns -1, so it sorts ahead.
		if (diff > 0)
			return -1;
		else if (diff == 0)
			return 0;
		else
			return 1;
	}
	
	@Override
	public boolean equals(Object obj) {
		return true;
	}
	
}
