package com.hp.HpPanDev.SanDevice;

/**
 *	Stand-in for the device objects' DeviceException: a device can't
 *	answer.
 **/

public class DeviceException extends Exception {

    public DeviceException (String msg) {
	super (msg);
    }
}
