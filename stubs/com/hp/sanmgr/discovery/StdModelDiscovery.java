package com.hp.sanmgr.discovery;

import java.util.Properties;

/**
 *	Stand-in for the SAN manager's StdModelDiscovery, the model class of a
 *	.def file that names none: it claims a LUN whose vendor and product
 *	start with the file's VendorId and ProductId.
 **/

public class StdModelDiscovery implements ScsiModelDiscovery {

    public boolean isClaimed (Properties prop, String host,
			      String hardwarePath, String vendorId,
			      String productId, String serialNumber,
			      String firmware) {
	String vendor = prop.getProperty ("VendorId");
	String product = prop.getProperty ("ProductId");
	return vendor != null && product != null
	    && vendorId.startsWith (vendor) && productId.startsWith (product);
    }

    public String getInstanceId (Properties prop, String host,
				 String hardwarePath, String vendorId,
				 String productId, String serialNumber,
				 String firmware) {
	return vendorId.trim() + productId.trim() + serialNumber.trim();
    }
}
