/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.weldabex.common.global;

class NoOpHolder {
}
