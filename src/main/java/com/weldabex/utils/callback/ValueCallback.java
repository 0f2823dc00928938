package com.weldabex.utils.callback;

/**
 * Receives a value once it is ready.
 */
public interface ValueCallback<T> {
	void onResult(T value);
}
