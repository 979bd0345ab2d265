/*
 * Carries the inputs for creating controller OIDs: a generation mode, an OID class string and a
 * list of physical addresses, all public fields set after the no-argument constructor.
 */
package com.zennolor.spf.b2bac.facility.internalapi.parameter;

import com.zennolor.spf.b2bac.facility.internalapi.InternalConstant;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CreateControllerOIDParam {

  public InternalConstant.OIDGenerateMode   oidGenerateMode;

  public String                       oidClass;

  public List<String>                 physicalAddresses;

  public CreateControllerOIDParam() {
  }

  @Override
  public String toString() {
    // Reflection reads every field, so an added field appears in the output with no change here.
    return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
