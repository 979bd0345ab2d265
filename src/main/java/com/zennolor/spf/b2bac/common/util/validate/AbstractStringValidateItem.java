/*
 * Base rule for string fields that turns every check off by default: all boolean flags return
 * false, and every length, value, digit and pattern getter returns null. A concrete rule overrides
 * just the getters for the checks it needs. For example, it can make a field required with a
 * maximum length of 20 by overriding only isRequired and getMaxLength.
 */
package com.zennolor.spf.b2bac.common.util.validate;

public abstract class AbstractStringValidateItem implements
				RequiredValidateItemInterface,
				TypeValidateItemInterface,
				LengthValidateItemInterface,
				DateTimeValidateItemInterface,
				ValueValidateItemInterface,
				DigitValidateItemInterface {

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public boolean isHalf() {
		return false;
	}

	@Override
	public boolean isAlphaNumber() {
		return false;
	}

	@Override
	public boolean isAlpha() {
		return false;
	}

	@Override
	public boolean isNumber() {
		return false;
	}

	@Override
	public boolean isAlphaUpper() {
		return false;
	}

	@Override
	public boolean isAlphaLower() {
		return false;
	}

	@Override
	public Integer getFixedLength() {
		return null;
	}

	@Override
	public Integer getMaxLength() {
		return null;
	}

	@Override
	public Integer getMinLength() {
		return null;
	}

	@Override
	public boolean isDateTime() {
		return false;
	}

	@Override
	public boolean isDate() {
		return false;
	}

	@Override
	public boolean isTime() {
		return false;
	}

	/**
	 * Bounds are typed Object to match ValueValidateItemInterface, which the numeric rules share;
	 * NumericValidator accepts only Integer, Long or Double bounds.
	 */
	@Override
	public Object getMaxValue() {
		return null;
	}

	@Override
	public Object getMinValue() {
		return null;
	}

	@Override
	public Integer getIntegralDigit() {
		return null;
	}

	@Override
	public Integer getFractionalDigit() {
		return null;
	}

	@Override
	public String getInhibitPattern() {
		return null;
	}

	@Override
	public String getAllowedPattern() {
		return null;
	}

}
