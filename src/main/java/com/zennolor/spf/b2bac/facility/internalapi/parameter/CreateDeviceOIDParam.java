/*
 * Holds the inputs for creating device OIDs as public fields set after construction, with a
 * reflective toString that prints each field by name.
 */
package com.zennolor.spf.b2bac.facility.internalapi.parameter;

import com.zennolor.spf.b2bac.facility.internalapi.InternalConstant;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CreateDeviceOIDParam {

  public InternalConstant.OIDGenerateMode oidGenerateMode;

  public String                     oidClass;

  public String                     physicalAddress;
  /**
   * Boxed Integer, so it can stay null when unset.
   */
  public Integer                    requiredCount;

  public CreateDeviceOIDParam() {
  }

  @Override
  public String toString() {
    return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

}
