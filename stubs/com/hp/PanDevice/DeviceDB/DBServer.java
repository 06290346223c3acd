package com.hp.PanDevice.DeviceDB;

import java.util.ArrayList;
import java.util.List;

/**
 *	Stand-in for the device database server (DB_IfServer): it keeps the
 *	lines of the device lists that it is given (DeviceList.toString()).
 **/

public class DBServer implements DB_IF {

    private List<String> m_lines = new ArrayList<String>();
    private int m_syncs = 0;

    public synchronized void removeEntries (String key, String value) {
	m_lines.removeIf (line -> (";" + line + ";").contains (
	    ";" + key + "=" + value + ";"));
    }

    public synchronized void addDB (String deviceList) {
	for (String line : deviceList.split ("\n")) {
	    if (! line.isEmpty()) {
		m_lines.add (line);
	    }
	}
    }

    // the stand-in has nothing to sync with: it counts the requests
    public synchronized void updateDB (String deviceList) {
	m_syncs++;
    }

    public synchronized List<String> getLines () {
	return new ArrayList<String> (m_lines);
    }

    public synchronized int getSyncCount () {
	return m_syncs;
    }
}
