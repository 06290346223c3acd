package com.hp.PanDevice.discovery;

import java.util.Properties;

/**
 *	As Discovery parses the incoming LUN data stream, it passes
 *	each LUN entity to it's DiscLunHandler object.  The LUN
 *	processing may be accomplished on either the server or client side.
 **/

public interface DiscLunHandler {

    /**
     *	When a LUN entity has been parsed, it is sent to DiscLunHandler
     *	via its properties.
     *
     *	<P>The Discovery object only fills in relevant properties for this
     *	LUN.  The handler object is free to extend the device entry if the
     *	InstanceId does not match other entries.
     **/

    public void lun (Properties properties);

    /**
     *	A signal to the handler that the discover operation is starting.
     **/

    public void beginDiscovery ();

    /**
     *	A signal to the handler that the discover operation has completed.
     **/

    public void endDiscovery ();
}
