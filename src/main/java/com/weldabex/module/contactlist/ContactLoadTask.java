/*
 * Background job that saves the fragment's updated contacts to the database and then marks the
 * fragment as being in cache mode. The flag is set only after the save returns, and it is written
 * from this worker thread.
 */
package com.weldabex.module.contactlist;

import com.weldabex.database.service.ContactDaoHelper;

class ContactLoadTask implements Runnable {
	final ContactHandler handler;
	
	ContactLoadTask(ContactHandler ch) {
		handler = ch;
	}

	@Override
	public void run() {
		ContactDaoHelper.getInstance().saveFriends(handler.fragment.updatedContacts);
		handler.fragment.isCacheMode = true;
	}
}
