package com.hp.PanDevice.DeviceDB;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *	DB_IF is the remote interface of the device database (DB_IfServer).
 *	A device list is the text of DeviceList.toString().
 **/

public interface DB_IF extends Remote {

    // drop the entries whose field key has the given value
    public void removeEntries (String key, String value) throws RemoteException;

    /**
     * Takes DeviceList.toString() text. An implementation may throw an unchecked exception, such
     * as IllegalStateException, to the caller.
     */
    public void addDB (String deviceList) throws RemoteException;

    // may throw IllegalStateException while a sync runs
    public void updateDB (String deviceList) throws RemoteException;
}
