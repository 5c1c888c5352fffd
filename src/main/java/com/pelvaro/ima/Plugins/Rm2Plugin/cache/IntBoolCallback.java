package com.pelvaro.ima.Plugins.Rm2Plugin.cache;

/**
 *  Callback to return integer and boolean value
 */
interface IntBoolCallback {
	/**
	 * Receives a code and a flag in one call; callers define what both mean.
	 */
	public abstract void onChange(int code, boolean value);

}
