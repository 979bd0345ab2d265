/*
 * Returns created device OIDs as a list of physical and logical OID pairs; the list is null until
 * assigned.
 */
package com.zennolor.spf.b2bac.facility.internalapi.parameter;

import java.util.List;

public class CreateDeviceOIDResult {

  public List<OIDPair> oids;

  public static class OIDPair {
    public String physicalOID;
    public String logicalOID;

    public OIDPair(String physicalOID, String logicalOID) {
      this.physicalOID = physicalOID;
      this.logicalOID = logicalOID;
    }
  }
}
