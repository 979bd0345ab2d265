/*
 * Rejects a null Boolean when the rule marks the field required, by logging and throwing
 * IllegalArgumentException with message COMSYS004201 naming the field; any other case passes.
 */
package com.zennolor.spf.b2bac.common.util.validate;

import com.zennolor.spf.b2bac.common.util.MessageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BooleanValidator {
	private static final Logger log = LoggerFactory.getLogger(BooleanValidator.class);

	public static void validate(Boolean target, String name, AbstractBooleanValidateItem item) {
		if (item.isRequired()) {
			if (target == null) {
				String message = MessageManager.getMessage("COMSYS004201", name);
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
	}
}
