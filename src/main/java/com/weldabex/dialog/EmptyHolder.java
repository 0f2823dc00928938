package com.weldabex.dialog;

/**
 * Package-private with no members, so it exposes nothing outside com.weldabex.dialog.
 */
class EmptyHolder {
}
