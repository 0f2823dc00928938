/*
 * Declares no fields or methods.
 */
package com.weldabex.module.room;

class EmptyHolder {

}
