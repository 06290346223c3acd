package com.hp.sanmgr.discovery;

import java.util.Properties;

/**
 *	Stand-in for the SAN manager's ScsiModelDiscovery: the interface of
 *	the model classes that claim the LUNs of a discovery.  prop is the
 *	model's property (.def) file.
 **/

public interface ScsiModelDiscovery {

    public boolean isClaimed (Properties prop, String host,
			      String hardwarePath, String vendorId,
			      String productId, String serialNumber,
			      String firmware);

    public String getInstanceId (Properties prop, String host,
				 String hardwarePath, String vendorId,
				 String productId, String serialNumber,
				 String firmware);
}
