package com.weldabex.utils;

/**
 * ResourceUtils under the name some screens use.
 */
public class ResourceUtil extends ResourceUtils {
}
