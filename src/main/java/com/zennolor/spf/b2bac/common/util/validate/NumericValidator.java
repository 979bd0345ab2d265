/*
 * Validates boxed Integer, Long and Double values: first the required flag, then, for non-null
 * values, the rule's optional maximum and minimum via validateValue. Failures are logged and
 * thrown as IllegalArgumentException with text from MessageManager. Bound checks dispatch on the
 * bound's boxed type to checkMaxValue or checkMinValue, which turn any cast failure into false, so
 * a type mismatch surfaces as an out-of-range error.
 */
package com.zennolor.spf.b2bac.common.util.validate;

import com.zennolor.spf.b2bac.common.util.MessageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumericValidator {
	private static final Logger log = LoggerFactory.getLogger(NumericValidator.class);

	/**
	 * A null target fails only when the rule is required; an optional null skips the bound checks
	 * entirely.
	 */
	public static void validate(Integer target, String name, AbstractNumericValidateItem item) {
		if (item.isRequired()) {
			if (target == null) {
				String message = MessageManager.getMessage("COMSYS004201", name);
				// Error
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		if (target != null) {
			//value
			validateValue(target, name, item);
		}
	}

	public static void validate(Long target, String name, AbstractNumericValidateItem item) {
		if (item.isRequired()) {
			if (target == null) {
				String message = MessageManager.getMessage("COMSYS004201", name);
				// Error
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		if (target != null) {
			//value
			validateValue(target, name, item);
		}
	}

	public static void validate(Double target, String name, AbstractNumericValidateItem item) {
		if (item.isRequired()) {
			if (target == null) {
				// Here the message argument is built by createNameValueString with the null
				// target, so it reads "name (null)", whereas the Integer and Long overloads pass
				// the bare name.
				String message = MessageManager.getMessage("COMSYS004201", createNameValueString(target, name));
				// Error
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		if (target != null) {
			//value
			validateValue(target, name, item);
		}
	}

	/**
	 * The maximum is tested before the minimum, so a value that violates both reports the maximum
	 * failure; when both bounds are set, either failure uses the combined range message
	 * COMSYS004222 with the minimum first, then the maximum.
	 */
	private static void validateValue(Object target, String name, ValueValidateItemInterface item) {
		Object maxObj = item.getMaxValue();
		Object minObj = item.getMinValue();
		// max
		if (maxObj != null) {
			boolean result = true;
			// Integer and Long targets are compared with Integer and Long bounds as long values.
			// Otherwise the cast in checkMaxValue and checkMinValue must match the target's boxed
			// type: a Double target with an Integer bound throws ClassCastException, which is
			// caught and reported as an out-of-range failure.
			if (maxObj instanceof Integer) {
				result = checkMaxValue(target, (Integer) maxObj);
			}
			else if (maxObj instanceof Long) {
				result = checkMaxValue(target, (Long) maxObj);
			}
			else if (maxObj instanceof Double) {
				result = checkMaxValue(target, (Double) maxObj);
			}
			else {
				// Any other bound type, such as Short or BigDecimal, throws RuntimeException with
				// COMSYS004004, not IllegalArgumentException.
				String message = MessageManager.getMessage("COMSYS004004");
				log.error(message);
				throw new RuntimeException(message);
			}
			if (!result) {
				// Error
				String message;
				// Example: target 12 with maximum 10 and no minimum gives COMSYS004220 with the
				// arguments "name (12)" and "10".
				if (minObj == null) {
					message = MessageManager.getMessage(
							"COMSYS004220"
							, createNameValueString(target.toString(), name)
							, maxObj.toString());
				}
				else {
					// min-max
					message = MessageManager.getMessage(
							"COMSYS004222"
							, createNameValueString(target.toString(), name)
							, minObj.toString()
							, maxObj.toString());
				}
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
		// min
		if (minObj != null) {
			boolean result = true;
			if (minObj instanceof Integer) {
				result = checkMinValue(target, (Integer) minObj);
			}
			else if (minObj instanceof Long) {
				result = checkMinValue(target, (Long) minObj);
			}
			else if (minObj instanceof Double) {
				result = checkMinValue(target, (Double) minObj);
			}
			else {
				String message = MessageManager.getMessage("COMSYS004004");
				log.error(message);
				throw new RuntimeException(message);
			}
			if (!result) {
				// Error
				String message;
				if (maxObj == null) {
					message = MessageManager.getMessage(
							"COMSYS004221"
							, createNameValueString(target.toString(), name)
							, minObj.toString());
				}
				else {
					// min-max
					message = MessageManager.getMessage(
							"COMSYS004222"
							, createNameValueString(target.toString(), name)
							, minObj.toString()
							, maxObj.toString());
				}
				log.error(message);
				throw new IllegalArgumentException(message);
			}
		}
	}

	private static boolean checkMaxValue(Object target, Integer maxVal) {
		try {
			// A Long target is unboxed directly; anything else is cast to int, which works only
			// for Integer, so a Double target throws and yields false. Example: a Long 3000000000
			// against an Integer maximum of 100 is compared as longs, giving false.
			long val = target instanceof Long ? (long)target : (int)target;
			return val <= maxVal.intValue();
		}
		catch (Exception e) {
			return false;
		}
	}
	private static boolean checkMaxValue(Object target, Long maxVal) {
		try {
			long val = target instanceof Long ? (long)target : (int)target;
			return val <= maxVal;
		}
		catch (Exception e) {
			return false;
		}
	}
	private static boolean checkMaxValue(Object target, Double maxVal) {
		try {
			// Only a Double target casts to double; an Integer or Long target with a Double bound
			// throws and counts as out of range.
			double val = (double)target;
			return val <= maxVal;
		}
		catch (Exception e) {
			return false;
		}
	}
	private static boolean checkMinValue(Object target, Integer minVal) {
		try {
			long val = target instanceof Long ? (long)target : (int)target;
			return val >= minVal.intValue();
		}
		catch (Exception e) {
			return false;
		}
	}
	private static boolean checkMinValue(Object target, Long minVal) {
		try {
			long val = target instanceof Long ? (long)target : (int)target;
			return val >= minVal;
		}
		catch (Exception e) {
			return false;
		}
	}
	private static boolean checkMinValue(Object target, Double minVal) {
		try {
			double val = (double)target;
			return val >= minVal;
		}
		catch (Exception e) {
			return false;
		}
	}


	/**
	 * Example: name "count" with target 5 gives "count (5)"; a null target appends "null".
	 */
	private static String createNameValueString(Object target, String name) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(name);
		buffer.append(" (");
		buffer.append(target);
		buffer.append(")");
		return buffer.toString();
	}

}
