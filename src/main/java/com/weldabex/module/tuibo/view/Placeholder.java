/*
 * Empty package-private class with no members or behaviour.
 */
package com.weldabex.module.tuibo.view;

class Placeholder {
}
