package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 *	Stand-in for JCore's SharedJCoreConnection: a ClientFramework logon,
 *	made when the connection is created.
 **/

public class SharedJCoreConnection {

    private ClientFramework m_cf;
    private int m_status;

    // the logon of the stand-in does not wait, so the timeout is not used
    public static SharedJCoreConnection createConnection (
	    ServiceDescriptor target, long timeout) {
	return new SharedJCoreConnection (
	    new ClientFramework (new ProfileDictionary(), target));
    }

    private SharedJCoreConnection (ClientFramework cf) {
	m_cf = cf;
	m_status = cf.waitForLogon();
    }

    public boolean isConnected () {
	return m_status == ClientFramework.LOGON_OK;
    }

    public int getConnectionStatus () {
	return m_status;
    }

    public ClientComponentMgr getComponentMgr () {
	return m_cf.getComponentMgr();
    }

    public void shutdown () {
	m_cf.shutdown();
    }
}
