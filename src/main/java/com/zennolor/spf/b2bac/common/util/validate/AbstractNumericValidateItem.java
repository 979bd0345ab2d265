/*
 * Default numeric rule: optional, with no maximum or minimum; NumericValidator skips each null
 * bound, so subclasses override only what they need.
 */
package com.zennolor.spf.b2bac.common.util.validate;

public abstract class AbstractNumericValidateItem implements RequiredValidateItemInterface, ValueValidateItemInterface {

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public Object getMaxValue() {
		return null;
	}

	@Override
	public Object getMinValue() {
		return null;
	}

}
