package com.hp.jcore.framework;

import java.rmi.Remote;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *	Stand-in for JCore's ClientComponentMgr: the server interfaces of the
 *	components of the JCore server that a client logged on to.
 **/

public class ClientComponentMgr {

    protected Map<String, Remote> m_servers =
	Collections.synchronizedMap (new HashMap<String, Remote>());

    // null for a component that the server does not have
    public Remote getServerInterface (String component) {
	return m_servers.get (component);
    }
}
