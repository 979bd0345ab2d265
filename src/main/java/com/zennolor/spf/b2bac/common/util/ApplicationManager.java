/*
 * Reads application settings from spf-application.properties, which is loaded once into a shared
 * static PropertiesConfiguration when the class is initialised. Each getter looks up a fixed key.
 * When the key is absent, the getter logs a warning and returns null, or false for the boolean
 * getter; otherwise it returns the stored value. A load failure is logged and rethrown as
 * RuntimeException from the static initialiser, so the first use of the class fails with
 * ExceptionInInitializerError.
 */
package com.zennolor.spf.b2bac.common.util;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationManager {
	protected static final Logger log = LoggerFactory.getLogger(ApplicationManager.class);
	protected static final String PROPERTY_FILE_GET_FAIL = "Failed to get property file.";
	protected static final String VALUE_NOT_FOUND = "The specified value can't found.";
	
	protected static final String PROPERTY_FILE_NAME = "spf-application.properties";

	/**
	 * Runs during class initialisation, before any getter can use it; every getter reads this one
	 * shared instance.
	 */
	protected static PropertiesConfiguration propConfig = loadProperties(PROPERTY_FILE_NAME);

	protected ApplicationManager() {}

	protected static PropertiesConfiguration loadProperties(String fileName) {
		try {
			return new PropertiesConfiguration(fileName);
		}
		catch(ConfigurationException e) {
			log.error(PROPERTY_FILE_GET_FAIL + "[" + fileName +"]");
			throw new RuntimeException(e);
		}
	}

	public static String getApplicationId() {
		String key = "application.id";
		if(!propConfig.containsKey(key)) {
			log.warn(VALUE_NOT_FOUND + "[" + key + "]");
			return null;
		}
		return propConfig.getString(key);
	}
	
	public static String getDeviceConfigurationServiceDefaultUserId() {
		String key = "device.configuration.service.default.user.id";
		if(!propConfig.containsKey(key)) {
			log.warn(VALUE_NOT_FOUND + "[" + key + "]");
			return null;
		}
		return propConfig.getString(key);
	}
	
	public static String getDeviceConfigurationServiceDefaultApplId() {
		String key = "device.configuration.service.default.appl.id";
		if(!propConfig.containsKey(key)) {
			log.warn(VALUE_NOT_FOUND + "[" + key + "]");
			return null;
		}
		return propConfig.getString(key);
	}

	public static String getBatchDefaultApplId() {
		String key = "batch.default.appl.id";
		if(!propConfig.containsKey(key)) {
			log.warn(VALUE_NOT_FOUND + "[" + key + "]");
			return null;
		}
		return propConfig.getString(key);
	}

	public static boolean getAuthenticationDebugMode() {
		String key = "authentication.debug.mode";
		if(!propConfig.containsKey(key)) {
			log.warn(VALUE_NOT_FOUND + "[" + key + "]");
			return false;
		}
		// Only the exact string "1" yields true; values such as "true" or "0" yield false.
		return propConfig.getString(key).equals("1") ? true : false;
	}
}
