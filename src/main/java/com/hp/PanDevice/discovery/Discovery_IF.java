package com.hp.PanDevice.discovery;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *
 * Discovery_IF is an interface for accessing the discovery routines.
 * This is the on-the-wire discovery interface.
 * A few methods provided:
 * <ol>
 *  <li>discover(String hostname, boolean forceScan)
 *  <li>getStatusMessage()
 * </ol>
 *
 * <P>Note, this is a <i>Jcore</i> component.
 *
 */

public interface Discovery_IF extends Remote {

    public final static String NAME = "Discovery_IF";

    /**
     * Returned as is by DiscoveryServer.getVersion.
     */
    public final static String SERVER_VERSION = "<011025.1522>";
    
    
  public String
    getVersion () throws RemoteException;

  public byte []
    discover (String hostname, boolean forceScan)
	 	throws RemoteException;
    
  /**
   * Unlike the overload above, this takes dial data that was already fetched instead of fetching
   * it from the host.
   */
  public byte []
    discover (String hostname, byte[] dialData)
	 	throws RemoteException;
    
  public String getStatusMessage () throws RemoteException;
}
