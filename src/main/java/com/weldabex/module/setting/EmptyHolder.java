package com.weldabex.module.setting;

/**
 * Carries no state or behaviour.
 */
class EmptyHolder {

	// No behaviors
}
