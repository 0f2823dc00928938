package com.weldabex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province of Cities.xml and its cities.
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public List<City> cities;
}
