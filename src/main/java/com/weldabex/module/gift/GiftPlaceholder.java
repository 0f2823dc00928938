package com.weldabex.module.gift;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class GiftPlaceholder {
}
