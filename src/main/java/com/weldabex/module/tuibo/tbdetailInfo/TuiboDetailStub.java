/*
 * Empty package-private class with no fields or methods.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

class TuiboDetailStub {}
