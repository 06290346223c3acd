package com.hp.PanDevice.discovery;

import com.hp.sanmgr.discovery.ScsiModelDiscovery;

import java.util.Properties;

/**
Discovery module for the HP A6189B / A7293A / A6218A disk arrays
*/
public class HP_VA7410 extends HP_A6188A implements ScsiModelDiscovery {

        /**
         * Reuses the serial lookup and instance id of HP_A6188A; only the accepted product
         * prefixes differ. A device whose serial query returns null is not claimed.
         */
        public boolean isClaimed(Properties prop, String host,
                 String hardwarePath, String vendorId,
                 String productId, String serialNumber,
                 String firmware)
        {
            String realSerialNumber=null;

            // Test inquiry data to see if the model claims the device
            boolean claimed = (vendorId.equals("HP") &&
                    (productId.startsWith("A6189B" ) || 
                     productId.startsWith("A7293A" ) || 
                     productId.startsWith("A6218A" )));
            if (claimed) {
                realSerialNumber = getRealSerialNumber(host,hardwarePath);
                if (realSerialNumber == null) {
                    claimed=false;
                }
            }
            return claimed;
        }
}
