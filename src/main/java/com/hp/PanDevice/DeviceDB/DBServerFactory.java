package com.hp.PanDevice.DeviceDB;

import com.hp.PanUtils.JCoreLogon;

/**
 *	DBServerFactory finds the device database of this host.
 **/

public class DBServerFactory {

    /**
     * Null when the logon to localhost fails; the cast passes that null through.
     */
    public static DB_IF getDBServer () {
	return (DB_IF) JCoreLogon.getJCoreComponent ("localhost", "DB_IfServer");
    }
}
