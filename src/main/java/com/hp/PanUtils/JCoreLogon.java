package com.hp.PanUtils;

import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;

/**
 *	JCoreLogon logs on to the JCore server of a host and returns the
 *	server interface of one of its components.
 **/

public class JCoreLogon {

    // returns null when the logon fails
    public static Object getJCoreComponent (String host, String component) {
	// SERVER_HOST picks the host whose JCore server is logged on to.
	ServiceDescriptor target = new ServiceDescriptor();
	target.setStringValue ("SERVER_HOST", host);
	SharedJCoreConnection sjc =
	    SharedJCoreConnection.createConnection (target, 10000L);
	// A failed logon is traced with the framework's status text and gives null.
	if (! sjc.isConnected()) {
	    GTrace.trace (null, 268435488, "JCoreLogon: logon to \"" + host
		+ "\" failed: " + ClientFramework.getLoginResultMsg (
		sjc.getConnectionStatus()));
	    return null;
	}
	// Fetched before shutdown, while the connection's component manager is still at hand.
	Object ro = sjc.getComponentMgr().getServerInterface (component);
	sjc.shutdown();
	return ro;
    }
}
