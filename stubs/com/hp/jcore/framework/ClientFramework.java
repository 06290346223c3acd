package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 *	Stand-in for JCore's ClientFramework: the logon of a client to the
 *	JCore server (ComponentMgr) of the descriptor's SERVER_HOST.
 **/

public class ClientFramework {

    public static final int LOGON_OK = 0;
    public static final int NO_SERVER = 1;

    private ComponentMgr m_server;

    // the stand-in keeps no client profile
    public ClientFramework (ProfileDictionary profile, ServiceDescriptor target) {
	m_server = ComponentMgr.forHost (target.getStringValue ("SERVER_HOST"));
    }

    public int waitForLogon () {
	return m_server == null ? NO_SERVER : LOGON_OK;
    }

    public ClientComponentMgr getComponentMgr () {
	return m_server;
    }

    public void shutdown () {
	m_server = null;
    }

    public static String getLoginResultMsg (int status) {
	return status == LOGON_OK ? "logged on" : "no JCore server on the host";
    }
}
