/*
 * Wraps a DiscoveryServer as a framework server component published under the name "Discovery_IF".
 * initialize creates the server once after the superclass setup, getServerInterface hands out that
 * same instance, and shutdown drops it, so callers receive null before initialize, after shutdown,
 * or when construction failed.
 */
package com.hp.PanDevice.discovery;

import com.hp.PanUtils.GTrace;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *
 * DiscoveryComponent is the server component that provides the
 * Discovery_IF interface, implemented by DiscoveryServer.
 *
 * <P>Note, this is a <i>Jcore</i> component.
 *
 */

public class DiscoveryComponent extends ServerComponent {

    public String getName () {

	return "Discovery_IF";

    }
    
    public Remote getServerInterface () {
	if (m_remoteSvr == null) {
       		GTrace.trace (this, 536870944,
			"getServerInterface - m_remoteSvr: null.");
	} else {
       		GTrace.trace (this, 32,
			"getServerInterface - m_remoteSvr: not null.");
	}
	return m_remoteSvr;
    }


    public void initialize (ComponentInfo ci, ComponentMgr cm) {
        super.initialize (ci, cm);
	//	instantiate DiscoveryServer
	try {
       		GTrace.trace (this, 32, "initialize - trying.");
            	m_remoteSvr = new DiscoveryServer ();
       		GTrace.trace (this, 32,
			 "initialize - trying - after new.");
        }
        catch (RemoteException ex) {
       		// A RemoteException from the constructor is traced and leaves the field null instead
       		// of propagating out of initialize.
       		GTrace.trace (this, 805306400,
			"initialize failed with:\n" + ex);
	    m_remoteSvr = null;
        }
    }

    public void shutdown () { 
	m_remoteSvr = null;
    }

    private DiscoveryServer m_remoteSvr = null;

}
