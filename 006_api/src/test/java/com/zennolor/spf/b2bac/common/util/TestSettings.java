package com.zennolor.spf.b2bac.common.util;

/**
 * Test helper: overrides a setting of spf-application.properties for the rest of the run.
 */
public class TestSettings {

	public static void set(String key, String value) {
		ApplicationManager.propConfig.setProperty(key, value);
	}
}
