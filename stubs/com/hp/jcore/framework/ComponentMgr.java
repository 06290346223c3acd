package com.hp.jcore.framework;

import java.rmi.Remote;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *	Stand-in for the JCore server: a ComponentMgr is the JCore server of
 *	one host name in this JVM.  Clients whose SERVER_HOST is that host
 *	find the server objects started on it by name.  A new ComponentMgr
 *	for a host takes the place of the one before.
 **/

public class ComponentMgr extends ClientComponentMgr {

    private static Map<String, ComponentMgr> s_hosts =
	Collections.synchronizedMap (new HashMap<String, ComponentMgr>());

    private String m_host;

    public ComponentMgr (String host) {
	m_host = host;
	s_hosts.put (host, this);
    }

    // the JCore server of the host, null if none is started
    public static ComponentMgr forHost (String host) {
	return s_hosts.get (host);
    }

    public String getHost () {
	return m_host;
    }

    public void addServer (String name, Remote server) {
	m_servers.put (name, server);
    }

    // initialize the component and serve its interface under its name
    public void start (ServerComponent component) {
	component.initialize (new ComponentInfo(), this);
	addServer (component.getName(), component.getServerInterface());
    }
}
