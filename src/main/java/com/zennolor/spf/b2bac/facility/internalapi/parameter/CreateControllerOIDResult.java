/*
 * Collects a pair of physical and logical OIDs for each physical address. The two add methods may
 * be called in either order and fill the same pair for an address.
 */
package com.zennolor.spf.b2bac.facility.internalapi.parameter;

import java.util.HashMap;
import java.util.Map;

public class CreateControllerOIDResult {

  public Map<String, OIDPair>         physicalAddressOIDs = new HashMap<String, OIDPair>();

  public static class OIDPair {

    public String                     physicalOID;
    public String                     logicalOID;

    public OIDPair(String physicalOID, String logicalOID) {
      this.physicalOID = physicalOID;
      this.logicalOID = logicalOID;
    }
  }

  public void addPhysicalAddressPhysicalOID(String physAddr, String physOID) {
    OIDPair oidPair = physicalAddressOIDs.get(physAddr);

    // The first call for an address creates the pair with the other OID null. A repeat call of the
    // same kind overwrites the OID rather than adding another.
    if(oidPair == null)
      physicalAddressOIDs.put(physAddr,
          new OIDPair(physOID, null));
    else
      oidPair.physicalOID = physOID;
  }

  public void addPhysicalAddressLogicalOID(String physAddr, String logiOID) {
    OIDPair oidPair = physicalAddressOIDs.get(physAddr);

    if(oidPair == null)
      physicalAddressOIDs.put(physAddr,
          new OIDPair(null, logiOID));
    else
      oidPair.logicalOID = logiOID;
  }
}
