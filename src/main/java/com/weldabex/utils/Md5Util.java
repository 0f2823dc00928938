package com.weldabex.utils;

/**
 * Md5Utils under the name some screens use.
 */
public class Md5Util extends Md5Utils {
}
