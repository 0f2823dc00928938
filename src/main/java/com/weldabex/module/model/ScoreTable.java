package com.weldabex.module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The fields are package-private, so same-package code can change them without the setters.
 */
public class ScoreTable implements Serializable{
	
	private static final long SERIAL_VERSION_UID = -312109041972327940L;
	int id;

	String name;

	String description;

	/**
	 * Each entry maps names to integers.
	 */
	ArrayList<Map<String, Integer>> entries;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the entries
	 */
	public ArrayList<Map<String, Integer>> getEntries() {
		// Returns the stored list itself, so changes made through it alter this table; setEntries
		// likewise keeps the given list without copying.
		return entries;
	}

	/**
	 * @param entries
	 *            the entries to set
	 */
	public void setEntries(ArrayList<Map<String, Integer>> entries) {
		this.entries = entries;
	}
}
