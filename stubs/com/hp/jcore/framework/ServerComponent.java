package com.hp.jcore.framework;

import java.rmi.Remote;

/**
 *	Stand-in for JCore's ServerComponent: a component that a JCore server
 *	(ComponentMgr.start) initializes and serves to clients under its name.
 **/

public abstract class ServerComponent {

    protected ComponentInfo m_componentInfo;
    protected ComponentMgr m_componentMgr;

    public void initialize (ComponentInfo ci, ComponentMgr cm) {
	m_componentInfo = ci;
	m_componentMgr = cm;
    }

    public abstract String getName ();

    public abstract Remote getServerInterface ();

    public abstract void shutdown ();
}
