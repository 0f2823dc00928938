/*
 * Immutable pair of a required non-null name and an optional value for a request. toString gives
 * "name=value", or an empty string when the value is null.
 */
package com.weldabex.utils.http;

import java.io.Serializable;

/**
 * @Description: 请求参数类
 */
public class RequestParam implements Serializable {
    private String name = null;
    private String value = null;

    public RequestParam(String _name, String _val) {
        if (_name == null) {
            throw new IllegalArgumentException("<- Attention !! -> |name| 不可以为 null!");
        }
        this.name = _name;
        this.value = _val;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
    
	@Override
	public String toString() {
		return value == null ? "" : name + "=" + value;
	}

}
