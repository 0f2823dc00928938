package com.weldabex.module.model;

/**
 * Raw BaseEntity subclass, so getPayload returns null. value is untyped, and callers must know
 * what it holds.
 */
public class ResultItem extends BaseEntity {

	private static final long SERIAL_VERSION_UID = -6725344212696703753L;
	
	private int count;
	private String label;
	private int rank;
	private Object value;
	
	
	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the rank
	 */
	public int getRank() {
		return rank;
	}
	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}
	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	
}
