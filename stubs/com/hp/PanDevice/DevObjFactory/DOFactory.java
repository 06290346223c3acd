package com.hp.PanDevice.DevObjFactory;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.SanDevice.Device;
import com.hp.PanUtils.ProductTypeInfo;
import com.hp.sanmgr.hostagent.HostAgent;

import java.util.Properties;

/**
 *	Stand-in for the device object factory: the device objects answer from
 *	the LUN with the device file in the dial file of a started host agent
 *	stand-in.  A VA product is an Array.
 **/

public class DOFactory {

    private static String s_statusMessage = null;

    public static synchronized Device getDeviceObject (String host,
	    String vendorId, String productId, String deviceFile) {
	Properties lun = HostAgent.findLun (deviceFile);
	if (lun == null) {
	    s_statusMessage = "No host agent has the device file \""
		+ deviceFile + "\"";
	    return null;
	}
	s_statusMessage = null;
	if (new ProductTypeInfo (productId, vendorId).isVirtualArray()) {
	    return new Array (lun);
	}
	return new Device (lun);
    }

    // why the last getDeviceObject gave null
    public static synchronized String getStatusMessage () {
	return s_statusMessage;
    }
}
