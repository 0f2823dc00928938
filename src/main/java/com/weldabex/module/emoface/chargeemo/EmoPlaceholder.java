/*
 * Declares an empty package-private class with no members.
 */
package com.weldabex.module.emoface.chargeemo;

class EmoPlaceholder {}
