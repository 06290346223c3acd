package com.hp.sanmgr.hostagent;

import com.hp.jcore.framework.ComponentMgr;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 *	Stand-in for the SAN manager's host agent on one host: its dial server
 *	(Dial_IfServer) and SCSI gateway (ScsiGateway) answer from one dial
 *	XML file, whose LunEntity elements are the host's LUNs.
 *	The gateway answers TEST UNIT READY and INQUIRY pages 0x80 (from
 *	SerialNumber) and 0x83 (one NAA descriptor from the hex NodeWWN), with
 *	the peripheral device type of DeviceTypeId; anything else, or a missing
 *	attribute, ends in CHECK CONDITION.
 **/

public class HostAgent implements HostDiscovery, JibAccess {

    public static final int CHECK_CONDITION = 2;

    // the agent started last on each host
    private static Map<String, HostAgent> s_started =
	Collections.synchronizedMap (new HashMap<String, HostAgent>());

    private File m_dialFile;
    private byte[] m_hostData;
    private List<Properties> m_luns;
    private Map<Integer, Handle> m_handles =
	Collections.synchronizedMap (new HashMap<Integer, Handle>());
    private int m_nextHandle = 1;

    // an open device and the outcome of its last command
    private static class Handle {
	Properties lun;
	int error = 0;
	byte[] data = new byte[0];
	byte[] sense = new byte[0];
    }

    // scan the dial file and serve both interfaces on the host's server
    public static HostAgent start (ComponentMgr host, String dialFile)
	    throws RemoteException {
	HostAgent agent = new HostAgent();
	agent.m_dialFile = new File (dialFile);
	agent.scanNow (true);
	host.addServer ("Dial_IfServer", agent);
	host.addServer ("ScsiGateway", agent);
	s_started.put (host.getHost(), agent);
	return agent;
    }

    // the attributes of the LUN with this device file on any started agent
    public static Properties findLun (String deviceFile) {
	synchronized (s_started) {
	    for (HostAgent agent : s_started.values()) {
		Properties lun = agent.getLun (deviceFile);
		if (lun != null) {
		    return lun;
		}
	    }
	}
	return null;
    }

    private synchronized Properties getLun (String deviceFile) {
	for (Properties lun : m_luns) {
	    if (deviceFile.equals (lun.getProperty ("LunName"))) {
		return lun;
	    }
	}
	return null;
    }

    public String getVersion () throws RemoteException {
	return "HostAgent stand-in";
    }

    public synchronized byte[] getHostData () throws RemoteException {
	return m_hostData;
    }

    public boolean DialRunning () throws RemoteException {
	return m_dialFile.exists();
    }

    // read the dial file again
    public synchronized void scanNow (boolean wait) throws RemoteException {
	try {
	    m_hostData = Files.readAllBytes (m_dialFile.toPath());
	    NodeList entities = DocumentBuilderFactory.newInstance()
		.newDocumentBuilder().parse (m_dialFile)
		.getElementsByTagName ("LunEntity");
	    m_luns = new ArrayList<Properties>();
	    for (int i = 0; i < entities.getLength(); i++) {
		NamedNodeMap attrs = ((Element) entities.item (i)).getAttributes();
		Properties lun = new Properties();
		for (int j = 0; j < attrs.getLength(); j++) {
		    lun.setProperty (attrs.item (j).getNodeName(),
				     attrs.item (j).getNodeValue());
		}
		m_luns.add (lun);
	    }
	} catch (Exception ex) {
	    throw new RemoteException ("Scan of " + m_dialFile + " failed", ex);
	}
    }

    public int open (String deviceFile) throws RemoteException {
	Handle handle = new Handle();
	handle.lun = getLun (deviceFile);
	if (handle.lun == null) {
	    return -1;
	}
	synchronized (m_handles) {
	    m_handles.put (m_nextHandle, handle);
	    return m_nextHandle++;
	}
    }

    public int getLastError (int handle) throws RemoteException {
	return m_handles.get (handle).error;
    }

    public String getLastErrorText (int handle) throws RemoteException {
	Handle h = m_handles.get (handle);
	if (h == null) {
	    return "No such device";
	}
	return h.error == 0 ? "No error" : "CHECK CONDITION";
    }

    public void close (int handle) throws RemoteException {
	m_handles.remove (handle);
    }

    public int scsi (int handle, byte[] cdb, int cdbLength, int direction,
		     byte[] dataOut, int allocationLength, int timeout)
	    throws RemoteException {
	Handle h = m_handles.get (handle);
	try {
	    byte[] data = respond (h.lun, cdb);
	    h.data = Arrays.copyOf (data, Math.min (data.length, allocationLength));
	    h.sense = new byte[0];
	    h.error = 0;
	} catch (Exception ex) {
	    // fixed format sense: ILLEGAL REQUEST, invalid field in CDB
	    h.data = new byte[0];
	    h.sense = new byte[18];
	    h.sense[0] = 0x70;
	    h.sense[2] = 0x05;
	    h.sense[7] = 10;
	    h.sense[12] = 0x24;
	    h.error = CHECK_CONDITION;
	}
	return h.error;
    }

    // the data of a command; throws for one it does not answer
    private byte[] respond (Properties lun, byte[] cdb) {
	byte type = (byte) Integer.parseInt (lun.getProperty ("DeviceTypeId"));
	boolean evpd = cdb[0] == 0x12 && (cdb[1] & 0x01) != 0;
	if (cdb[0] == 0x00) {			// TEST UNIT READY
	    return new byte[0];
	} else if (evpd && cdb[2] == (byte) 0x80) {	// unit serial number
	    byte[] serial = lun.getProperty ("SerialNumber").getBytes();
	    return ByteBuffer.allocate (4 + serial.length).put (type)
		.put ((byte) 0x80).put ((byte) 0).put ((byte) serial.length)
		.put (serial).array();
	} else if (evpd && cdb[2] == (byte) 0x83) {	// device identification
	    long wwn = Long.parseUnsignedLong (lun.getProperty ("NodeWWN"), 16);
	    // header, then binary NAA descriptor of 8 bytes
	    return ByteBuffer.allocate (16).put (type).put ((byte) 0x83)
		.put ((byte) 0).put ((byte) 12).put ((byte) 0x01)
		.put ((byte) 0x03).put ((byte) 0).put ((byte) 8)
		.putLong (wwn).array();
	}
	throw new IllegalArgumentException ("Unsupported command");
    }

    public byte[] getDataBytes (int handle) throws RemoteException {
	return m_handles.get (handle).data;
    }

    public byte[] getSenseBytes (int handle) throws RemoteException {
	return m_handles.get (handle).sense;
    }
}
