package com.zennolor.spf.b2bac.common.util;

/**
 * Test helper: overrides a setting of spf-application.properties for the rest of the run.
 */
public class TestSettings {

	/** Sets the value; returns the one it replaces. */
	public static String set(String key, String value) {
		// Callers pass the returned value back to set() to restore it after the test.
		String old = ApplicationManager.propConfig.getString(key);
		ApplicationManager.propConfig.setProperty(key, value);
		return old;
	}
}
