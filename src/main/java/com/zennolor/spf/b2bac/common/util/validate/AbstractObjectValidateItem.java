/*
 * Default object rule: the field is optional unless a subclass overrides isRequired.
 */
package com.zennolor.spf.b2bac.common.util.validate;

public abstract class AbstractObjectValidateItem implements RequiredValidateItemInterface {

	@Override
	public boolean isRequired() {
		return false;
	}

}
