package com.hp.sanmgr.hostagent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *	Stand-in for the interface of the host agent's SCSI gateway
 *	(ScsiGateway): SCSI commands to the host's devices.
 **/

public interface JibAccess extends Remote {

    // a handle for the device file, -1 if it can't be opened
    public int open (String deviceFile) throws RemoteException;

    public int getLastError (int handle) throws RemoteException;

    public String getLastErrorText (int handle) throws RemoteException;

    public void close (int handle) throws RemoteException;

    // the SCSI status: 0 good, else getSenseBytes has the sense data
    public int scsi (int handle, byte[] cdb, int cdbLength, int direction,
		     byte[] dataOut, int allocationLength, int timeout)
	throws RemoteException;

    public byte[] getDataBytes (int handle) throws RemoteException;

    public byte[] getSenseBytes (int handle) throws RemoteException;
}
