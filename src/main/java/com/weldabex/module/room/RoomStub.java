/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.weldabex.module.room;

class RoomStub {
}
