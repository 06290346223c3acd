package com.hp.PanDevice.discovery;

import com.hp.PanDevice.DeviceDB.DBServerFactory;
import com.hp.PanDevice.DeviceDB.DB_IF;
import com.hp.PanDevice.DeviceDB.DeviceList;
import com.hp.PanUtils.ConfigParams.PanConfigParams;
import com.hp.PanUtils.GTrace;
import com.hp.PanUtils.JCoreLogon;
import com.hp.PanUtils.Message.Message;
import com.hp.sanmgr.hostagent.HostDiscovery;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 *
 * DiscoveryServer implements Discovery_IF, the on-the-wire
 * discovery interface.
 * A few methods provided:
 * <ol>
 *  <li>discover(String hostname, boolean forceScan)
 *  <li>getStatusMessage()
 * </ol>
 *
 * <P>Note, this is a <i>Jcore</i> component.
 *
 */

public class DiscoveryServer extends UnicastRemoteObject 
				implements Discovery_IF {


    private String statusMessage = null;
    private boolean working;
    private Message msg = new Message("com.hp.PanDevice.discovery.discovery");
    private String devicesDir;
    private boolean inSAM=false; // installed where SAM_HP is

    DiscoveryServer() throws RemoteException {
	
	devicesDir=
	    PanConfigParams.getKeyValue ("DISCOVER_DEVICE_DIR",
		    "../commandview/server/devices/");	

        // Check whether we are installed in an open-SAM setup.
        String flag = PanConfigParams.getKeyValue("INSTALLED_IN_OPEN_SAM", "false");
        // Only the value true, in any case, switches both discover calls to database sync mode.
        // The flag is read once, here.
        if(flag.equalsIgnoreCase("true"))
            inSAM = true;
    }


    public String getVersion () throws RemoteException {
	return SERVER_VERSION;
    }


    // Send the device list to the DB

    private synchronized void sendListToDB (String hostName, DeviceList deviceList) {

        GTrace.trace(this, 1, "Calling: DeviceList.deviceListFinish");

        DB_IF remDB = DBServerFactory.getDBServer();

        if (remDB != null) {
	    GTrace.trace(this, 2, "Calling: DB_IF.removeEntries/addDB");
	    // purge the current entries and add the new list to the DB
	    try {
		// The host's entries and the loopback entries are removed before the new list is added, so
		// the list replaces the old entries instead of merging with them. If a removal fails, the
		// add is skipped.
		remDB.removeEntries("hostName", hostName);
		remDB.removeEntries("hostName", "127.0.0.1");
		remDB.addDB(deviceList.toString());
	    }
	    catch (RemoteException ex) {
		GTrace.trace(this, 805306369, "Failed to update remote " +
			    "database w/: " + ex);
	    }

	    GTrace.trace(this, 2, "Returns: DB_IF.updateDB");
	}
	else {
            GTrace.trace(this, 805306369, "Failed to obtain remote " +
		"database interface.");
	}
    }


    public String getStatusMessage () throws RemoteException {
	return statusMessage;
    }

    
    /**
     * <P>Given the xml output from the dial program, runs the discovery
     *	on that data.
     * <P>If the discovery operation is in progress leave the passed data
     *	alone and return a null byte array.
     * <P>The status of the discovery program can be determined by using
     *	getStatusMessage.
     *	The status message is a description of a current error.
     *
     **/
    public byte[] discover (String filename, byte[] xmlData) 
				throws RemoteException {
	// In SAM mode the arguments are ignored, and the sync status message is returned as bytes.
	if (inSAM) {
	    return doSamSync();
	}
    	// Returns at once with the in-progress message while a discovery is running. Otherwise the
    	// lock on doDiscover serializes the work.
    	if (this.working) {
            statusMessage = this.msg.getStr ("inProgress");
	    return null;
	}
	// assumes that the data is valid xml data
	return doDiscover (filename, xmlData);
    }



    /**
     * <b>discover</b> is the remote implementation of the discover operation.
     * <P>The dial data is retrieved from the dial server on the given host
     *	and then processed.  If forceScan is true, the dial server is asked
     *	to scan first.
     * <P>Returns the dial data, or null if it could not be obtained or a
     *	discovery is already in progress.
     *
     **/
 
    public byte[] discover (String hostname, boolean forceScan)
				throws RemoteException {

    	GTrace.trace(this, 32, "discover(" + hostname +", "+forceScan+")");
	if (inSAM) {
	    return doSamSync();
	}

	// return null if already doing discovery
    	if (this.working) {
    		GTrace.trace(this, 32, "working...  returning null");
            statusMessage = this.msg.getStr ("inProgress");
	    return null;
	}
	// Perform this operation synchronously to prevent corruption.
	synchronized (this) {
		// The flag covers the dial fetch as well as the parse. The finally clears it even when an
		// exception escapes.
		this.working = true;
		try {
    		GTrace.trace(this, 32, "calling getDialData");
		// Get the dial data
		byte[] xmlData = getDialData (hostname, forceScan);
		// populate the device list if the dial data exists
		if (xmlData != null) {
    			GTrace.trace(this, 32, "calling doDiscover");
		    	doDiscover (hostname, xmlData);
		}
		// Null when the dial data could not be fetched; statusMessage then names the reason.
		return xmlData;
		} finally {
		this.working = false;
		}
	}
    }

    /**
     *
     * This method requests a dial request from the given host.
     *
     * @param host the hostname/IP address of the dial server from
     *	which our dial data is to be retrieved.
     * @param scanNow requests the dial server to perform
     *	a scanNow operation before the data is retrieved.
     * @return a byte array containing the xml data from 
     *	the dial server.
     **/

    private byte[] getDialData (String host, boolean scanNow) {

	boolean	daemonRunning = false;
	// Always true, so scanNow is always called with true.
	boolean waitFlag = true;

    	// Cleared first so that any message seen afterwards belongs to this attempt. Every failure
    	// below sets one and returns null.
    	statusMessage = null;
    	GTrace.trace(this, 32, "getDialData(" + host + ", " +
			scanNow + ")");
        HostDiscovery disc =
	    (HostDiscovery) JCoreLogon.getJCoreComponent (host, "Dial_IfServer");
	if (disc == null) {
       		GTrace.trace (this, 805306400, "No Dial Server Availible" );
            	statusMessage = msg.getStr ("ddd_nodserver");
		return null;
	}

	try {
		daemonRunning = disc.DialRunning();
		GTrace.trace(this, 32, "dialRunning:" + daemonRunning);
	} catch (RemoteException re) {
		GTrace.trace(this, 805306400, 
		    "Exception on test for Dial daemon running: "+ re);
		statusMessage = msg.getStr ("ddd_exrunning");
		return null;
	}
  	if (! daemonRunning) {
		GTrace.trace (this, 805306368, "Dial daemon is not running ! ");
		statusMessage = msg.getStr ("ddd_noDaemon");
		return null;
	}

	if (scanNow) {

    	    GTrace.trace(this, 32, "Calling: dialServer.scanNow(" +
			waitFlag + ")");

	    try {

	    disc.scanNow (waitFlag);

	    } catch (RemoteException re) {
		GTrace.trace(this, 805306400, "Exception on scanNow: " + re);
		statusMessage = msg.getStr ("ddd_exscan");
		return null;
	    }

    	    GTrace.trace(null, 2, "Returns: dialServer.scanNow");
	}
	try {
    	    return disc.getHostData();
	}
	catch (Exception ex) {
            GTrace.trace (ex, this, 536870944, 
			"Exception in getHostData, stack trace follows");
	    statusMessage = msg.getStr ("ddd_exgethost");
	    return null;
	}
   }

    /**
     * Compatability or local processing.  
     *	Process the XML data immediately.
     *
     **/

    private synchronized byte[] doDiscover (String hostname, byte[] xmlData) {

	// Reentrant: discover(String, boolean) calls this while it already holds the lock.
	this.working = true;
	try {
    	GTrace.trace(this, 32, "Enter doDiscover(" + hostname + ", " +
		xmlData + ")");

        Discovery disc = new Discovery();
        LunDiscovery luns = new LunDiscovery (hostname);

    	GTrace.trace(this, 32, "doDiscover: calling discover()");

	disc.discover (xmlData, hostname, devicesDir, luns);
	// Update the DB.

    	GTrace.trace(this, 32, "doDiscover: Sending to DB");

        sendListToDB(luns.getHost(), luns.getDeviceList());
	} finally {
	this.working = false;
	}
    	// Cleared only after a normal return.
    	statusMessage = null;
	return xmlData;
    }

/**
 *	When installed with SAM, instead of doing the traditional discover
 *	operation, ask the local database to sync and return the resulting
 *	status message.
 *
 **/

    private byte[] doSamSync () {

	DB_IF remDB = null;
    	statusMessage=null;
     	GTrace.trace (this, 32, "doSamSync");
	remDB = (DB_IF) JCoreLogon.getJCoreComponent("localhost","DB_IfServer");
	if (remDB == null) {
       		GTrace.trace(this, 805306400,
			"No database available for syncing database" );
            statusMessage = msg.getStr ("inSamFail");
	} else {
			// Sync the db
			try {
				// An IllegalStateException from updateDB is reported with the inSamRunning
				// message, not as an access failure.
				remDB.updateDB("");
	            		statusMessage = msg.getStr ("inSam");
                		GTrace.trace(this, 32, 
					"Syncing database:"+statusMessage);
			} catch (RemoteException rex) {
	            		statusMessage = msg.getStr ("inSamAccessFail");
				GTrace.trace(this, 805306400,
						"Error syncing database"+rex);
			} catch (IllegalStateException re) {
				statusMessage=msg.getStr("inSamRunning");
				GTrace.trace(this, 805306400,
					     "Error syncing database"+re);
			}
	}

	// Every handled branch above sets statusMessage, so it is non-null here. The bytes use the
	// platform default charset.
	return (statusMessage.getBytes());
   }

}
