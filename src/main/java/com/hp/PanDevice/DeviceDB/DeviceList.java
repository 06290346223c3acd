package com.hp.PanDevice.DeviceDB;

/**
 *	DeviceList holds the LUNs that a discovery found, in the text that
 *	the device database takes: one line a LUN, name=value fields
 *	separated by ';'.
 **/

public class DeviceList {

    /**
     * Each name is paired with the value at the same index of the values array in addLun, so the
     * two orders must match.
     */
    private static final String FIELDS[] = { "uniqueId", "vendorId",
	"productId", "productRevision", "serialNumber", "deviceType",
	"deviceTypeId", "interconnectType", "interconnectTypeId", "portWWN",
	"nodeWWN", "hwPath", "deviceFile", "alias", "reachable", "lunNumber",
	"hostName", "originatorNodeWWN", "originatorPortWWN" };

    private StringBuffer m_lines = new StringBuffer();

    // LunDiscovery passes false; nothing here reads the flag
    public DeviceList (boolean flag) {
    }

    public void addLun (String uniqueId, String vendorId, String productId,
			String productRevision, String serialNumber,
			String deviceType, String deviceTypeId,
			String interconnectType, String interconnectTypeId,
			String portWWN, String nodeWWN, String hwPath,
			String deviceFile, String alias, String reachable,
			String lunNumber, String hostName,
			String originatorNodeWWN, String originatorPortWWN) {
	// Keep this in the order of FIELDS. A null value is written as an empty field, e.g.
	// "productRevision=".
	String values[] = { uniqueId, vendorId, productId, productRevision,
	    serialNumber, deviceType, deviceTypeId, interconnectType,
	    interconnectTypeId, portWWN, nodeWWN, hwPath, deviceFile, alias,
	    reachable, lunNumber, hostName, originatorNodeWWN,
	    originatorPortWWN };
	for (int i = 0; i < FIELDS.length; i++) {
	    // Only the first field has no leading ';', so a line has 19 fields and 18 separators.
	    m_lines.append (i == 0 ? "" : ";").append (FIELDS[i]).append ('=')
		.append (values[i] == null ? "" : values[i]);
	}
	// Every LUN line ends in '\n', so with no LUNs toString() is empty.
	m_lines.append ('\n');
    }

    public String toString () {
	return m_lines.toString();
    }
}
