package com.hp.sanmgr.hostagent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *	Stand-in for the interface of the host agent's dial server
 *	(Dial_IfServer): the XML output of the host's "dial" program.
 **/

public interface HostDiscovery extends Remote {

    public String getVersion () throws RemoteException;

    // the dial data of the last scan
    public byte[] getHostData () throws RemoteException;

    public boolean DialRunning () throws RemoteException;

    public void scanNow (boolean wait) throws RemoteException;
}
