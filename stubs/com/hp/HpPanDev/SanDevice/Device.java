package com.hp.HpPanDev.SanDevice;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 *	Stand-in for the SAN device object: it answers from the attributes of
 *	the device's LUN in a host agent stand-in's dial file.
 **/

public class Device {

    protected Properties m_lun;
    private boolean m_open = false;

    public Device (Properties lun) {
	m_lun = lun;
    }

    public void open () throws RemoteException, DeviceException {
	m_open = true;
    }

    public void close () throws RemoteException, DeviceException {
	m_open = false;
    }

    // the LUN's attribute; throws when closed or when it has none
    protected String attribute (String name) throws DeviceException {
	if (! m_open) {
	    throw new DeviceException ("Device is not open");
	}
	String value = m_lun.getProperty (name);
	if (value == null) {
	    throw new DeviceException ("No " + name + " for "
		+ m_lun.getProperty ("LunName"));
	}
	return value;
    }

    public String getWWNameNode () throws RemoteException, DeviceException {
	return attribute ("NodeWWN");
    }

    public String getCaption () throws RemoteException, DeviceException {
	return attribute ("Caption");
    }

    public String getSerialNumber () throws RemoteException, DeviceException {
	return attribute ("SerialNumber");
    }

    public String getUniqueName () throws RemoteException, DeviceException {
	return attribute ("UniqueName");
    }
}
