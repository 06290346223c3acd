package com.hp.HpPanDev.Array2001Obj;

import com.hp.HpPanDev.SanDevice.Device;
import com.hp.HpPanDev.SanDevice.DeviceException;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 *	Stand-in for the array device object of the VA arrays: a Device that
 *	also answers the LUN number and the originator WWNs.
 **/

public class Array extends Device {

    public Array (Properties lun) {
	super (lun);
    }

    public int getContextPageLunID () throws RemoteException, DeviceException {
	return Integer.parseInt (attribute ("LunId"));
    }

    public String getOriginatorNodeWWN () throws RemoteException, DeviceException {
	return attribute ("OriginatorNodeWWN");
    }

    public String getOriginatorPortWWN () throws RemoteException, DeviceException {
	return attribute ("OriginatorPortWWN");
    }
}
