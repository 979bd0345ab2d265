package com.zennolor.spf.b2bac.common.util.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ValidatorTest {

	/** A Long is held to bounds given as Integers: in range passes, past the max fails. */
	@Test
	public void longTargetWithIntegerBounds() {
		AbstractNumericValidateItem range = new AbstractNumericValidateItem() {
			public Object getMaxValue() {
				// The bounds are boxed Integers while the target is a Long, so the check has to
				// compare across types.
				return 10;
			}

			public Object getMinValue() {
				return 1;
			}
		};
		NumericValidator.validate(5L, "count", range);
		// 11 is one past the maximum of 10.
		expectInvalid("[COMSYS004222] count (11) is not between 1 and 10.", () -> NumericValidator.validate(11L, "count", range));
	}

	/** A date item takes the last day of a month and refuses the day after it. */
	@Test
	public void dateDayPastTheMonthsEnd() {
		AbstractStringValidateItem date = new AbstractStringValidateItem() {
			public boolean isDate() {
				return true;
			}
		};
		// 2024 is a leap year, so 29 February is the last day of its month.
		StringValidator.validate("2024-02-29", "day", date);
		// 2023 is no leap year, so 29 February does not exist.
		expectInvalid("[COMSYS004216] day (2023/02/29) is not a date.", () -> StringValidator.validate("2023/02/29", "day", date));
		expectInvalid("[COMSYS004216] day (2021-02-30) is not a date.", () -> StringValidator.validate("2021-02-30", "day", date));
	}

	/**
	 * Passes only on an IllegalArgumentException with exactly this message. The AssertionError
	 * from fail() is not caught and propagates.
	 */
	private static void expectInvalid(String message, Runnable call) {
		try {
			call.run();
			fail("expected " + message);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
