/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.weldabex.utils;

class SpareUtils {

}
