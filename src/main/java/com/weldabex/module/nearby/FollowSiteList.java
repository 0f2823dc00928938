/*
 * A wrapper whose equals tests membership rather than equality. items must be an ArrayList of
 * Contact. equals returns true when any element has the same pid as the given Contact, or, for a
 * null argument, when the list holds a null element.
 */
package com.weldabex.module.nearby;

import com.weldabex.module.model.Contact;

import java.util.ArrayList;

public class FollowSiteList<E> {

	private final E items;
	private final static String TAG = "TLCompareFollowSite";

	public FollowSiteList(E items) {
		this.items = items;
	}

	/**
	 * A null items gives false. Items that are not an ArrayList, or an argument that is not a
	 * Contact, throw ClassCastException. A null element in the list throws NullPointerException
	 * when a non-null Contact is checked.
	 */
	@Override
	public boolean equals(Object o) {
		if (items == null)
			return false;
		ArrayList<Contact> newFollowArray = (ArrayList<Contact>) items;
		int originalLenght = newFollowArray.size();
		if (o != null) {
			Contact followContact = (Contact) o;
			int newId = followContact.getPid();
			for (int i = 0; i < originalLenght; i++) {
				int origianlId = newFollowArray.get(i).getPid();
				if (newId == origianlId) {
					return true;
				}
			}
		} else {
			for (int i = 0; i < originalLenght; i++) {

				if (newFollowArray.get(i) == null) {
					return true;
				}
			}
		}
		return false;
	}

}
