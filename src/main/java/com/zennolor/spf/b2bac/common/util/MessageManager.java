/*
 * Resolves message ids from spf-message.properties, which is loaded once at class initialisation.
 * The result is the id in brackets followed by the text, with positional parameters filled in by
 * MessageFormat. A load failure is rethrown as RuntimeException, which fails class initialisation.
 */
package com.zennolor.spf.b2bac.common.util;

import java.text.MessageFormat;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageManager {
	protected static final Logger log = LoggerFactory.getLogger(MessageManager.class);
	protected static final String PROPERTY_FILE_GET_FAIL = "Failed to get property file.";
	protected static final String MESSAGE_NOT_FOUND = "The specified message can't found.";
	
	protected static final String PROPERTY_FILE_NAME = "spf-message.properties";

	protected static PropertiesConfiguration propConfig = loadProperties(PROPERTY_FILE_NAME);

	protected MessageManager() {}

	protected static PropertiesConfiguration loadProperties(String fileName) {
		try {
			return new PropertiesConfiguration(fileName);
		}
		catch(ConfigurationException e) {
			log.error(PROPERTY_FILE_GET_FAIL + "[" + fileName +"]");
			throw new RuntimeException(e);
		}
	}

	public static String getMessage(String id, String... params) {
		if(!propConfig.containsKey(id)) {
			log.error(MESSAGE_NOT_FOUND + "[" + id + "]");
			// An unknown id is logged and returned bare, without the prefix or parameter
			// substitution.
			return id;
		}
		String message = propConfig.getString(id);

		MessageFormat mf = new MessageFormat(message);
		// Example: the template "{0} is required" with the parameter "userId" gives "[id] userId
		// is required".
		return "[" + id + "] " + mf.format(params);
	}
}
