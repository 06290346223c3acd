/*
 * Claims disks from the vendorId string alone and builds the id from the Inquiry strings passed
 * in, with no device access on either path. main drives both methods with fixed strings for a
 * manual check.
 */
package com.hp.PanDevice.discovery;

import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.sanmgr.discovery.ScsiModelDiscovery;

import java.util.Properties;

public class HP_disk implements ScsiModelDiscovery {

	/**
	 * Claims when vendorId starts with "HP " and ends with "G", as "HP 18.XG" does, or when it
	 * trims to "HPQ" in any letter case. Host, path and product are not consulted.
	 */
	public synchronized boolean isClaimed(Properties prop,
				 String host,
				 String hardwarePath,
				 String vendorId,
				 String productId,
				 String serialNumber,
				 String firmware)
	{
		// check first 3 letters and 'G' at end
		boolean claimed = ((vendorId.startsWith( "HP ") && 
				   vendorId.endsWith( "G")) ||
				   vendorId.trim().equalsIgnoreCase( "HPQ"));
		return claimed;
	}
	public synchronized String getInstanceId(Properties prop,
					 String host,
					 String hardwarePath,
					 String vendorId,
					 String productId,
					 String serialNumber,
					 String firmware)
	{
		// Only outer spaces are trimmed, so "HP 18.XG", "ST3184040LC" and "ANYSERIALNO" give "HP
		// 18.XGST3184040LCANYSERIALNO", keeping the inner space.
		return (new StringBuffer(vendorId.trim())
			.append(productId.trim())
			.append(serialNumber.trim())).toString();
	}

	private Object connectTo( String host, String service, String component )
	{

	ServiceDescriptor target = new ServiceDescriptor();
	target.setStringValue( "SERVER_HOST", host );
	target.setStringValue( "SERVICE_NAME", service );
	long timeout = 10000L;

	SharedJCoreConnection sjc = SharedJCoreConnection.createConnection( target, timeout );
	if( ! sjc.isConnected() ) {
	    int rc = sjc.getConnectionStatus();
	    System.err.println(this.getClass().getName()+
			       ".connectTo: JCore login failed: " +
			       ClientFramework.getLoginResultMsg( rc ) );
	    return( null );
	}

	ClientComponentMgr cmgr = sjc.getComponentMgr();
	Object ro = cmgr.getServerInterface( component );
	sjc.shutdown();
	return( ro );
	}

	public static void main(String[] args) {
		// Exits with status 1 unless both a host and a device file are given. Both are passed on,
		// but isClaimed and getInstanceId do not read them.
		if (args.length < 2) {
			System.out.println("Usage: java HP_disk host devicefile ");
			System.exit(1);
		}

		HP_disk fc = new HP_disk();
		if (fc.isClaimed(null, args[0], args[1], "HP 18.XG", "ST3184040LC", "ANYSERIALNO", "HPXX")) {
			System.out.println("This is an ST3184040LC");
    	    String id = fc.getInstanceId(null, args[0], args[1], "HP 18.XG", "ST3184040LC", "ANYSERIALNO", "HPXX");
	        System.out.println("ID=" + id);
		} else {
			System.out.println("Unknown device");
		}

	}
}
