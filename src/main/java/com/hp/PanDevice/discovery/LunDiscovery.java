/*
 * Collects discovered LUNs into a DeviceList and acts as a discovery handler. beginDiscovery must
 * run before any lun() or endDiscovery call, because it creates the list those methods use. The
 * constructor settles the host name that is passed to each device object and stored with each LUN.
 * Each lun() call reads identifying properties and drops entries with no unique id. EVA LUNs are
 * kept only at zero capacity and get grouped-hex ids; other LUNs are opened through a device
 * object to fill in node WWN, caption, serial and array LUN data. getDeviceList returns the list
 * that results.
 */
package com.hp.PanDevice.discovery;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.SanDevice.Device;
import com.hp.HpPanDev.SanDevice.DeviceException;
import com.hp.PanDevice.DevObjFactory.DOFactory;
import com.hp.PanDevice.DeviceDB.DeviceList;
import com.hp.PanUtils.GTrace;
import com.hp.PanUtils.ProductTypeInfo;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Properties;

public class LunDiscovery implements DiscLunHandler {

	private String myName = "LunDiscovery:";

	/**
	 * Stays null until beginDiscovery, so calling lun() or endDiscovery first throws
	 * NullPointerException.
	 */
	private DeviceList dl = null;

	private String hostname = null;

	private static final String UNIQUEID = "InstanceId";
	private static final String DEVICEFILE = "LunName";

	private static final String VENDORID = "VendorId";
	private static final String PRODUCTID = "ProductId";
	private static final String PRODUCTREVISION = "ProductRevision";
	private static final String SERIALNUMBER = "SerialNumber";
	private static final String HWPATH = "Topology";
	private static final String INTERCONNECTTYPE = "InterConnectType";
	private static final String INTERCONNECTTYPEID = "InterConnectTypeId";
	private static final String DEVICETYPE = "DeviceType";
	private static final String DEVICETYPEID = "DeviceTypeId";
	private static final String PORTWWN = "PortWWN";
	private static final String NODEWWN = "NodeWWN";
	private static final String PROPERTYFILENAME = "PropertyFileName";
	private static final String LUNCAPACITY = "LunCapacity";

	public LunDiscovery() {
		this("localhost");
	}

	public LunDiscovery(String host) {
	    /* 
	     * Convert host name to consistent FQDN by resolving it to an
	     * address and back again.
		 */
		hostname = host;

		// The literal "localhost" is first swapped for the local machine name; if that fails the
		// value stays "localhost" and the lookups below still run.
		if (hostname.equals("localhost")) {
			try {
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				GTrace.trace(e, this, 268435488,"Attempt to convert localhost failed");
			}
		}

		try {

			// Forward then reverse lookup. If the first lookup throws, the name stays as given; if
			// the second throws, hostname is left holding the numeric address.
			hostname = InetAddress.getByName(hostname).getHostAddress();
			hostname = InetAddress.getByName(hostname).getHostName();

		} catch (Exception e) {
			GTrace.trace(e, this, 268435488,"Attempt to convert fully qualified name failed");
		}
	}

	@Override
	public void beginDiscovery() {
		GTrace.trace(this, 32, "LunDiscovery.beginDiscovery()");
		// Each call starts a fresh list, so LUNs from an earlier discovery pass are dropped.
		dl = new DeviceList(false);
	}

	/*
	 * lun(Properties)
	 * 
	 * Add a discovered lun to the device list
	 */
	@Override
	public void lun(Properties lun) {
		// Empty strings are the defaults that reach addLun. lunNumber and the originator WWNs stay
		// empty unless the device object is an Array.
		String uniqueId = "";
		String vendorId = "";
		String productId = "";
		String productRevision = "";
		String serialNumber = "";
		String deviceType = "";
		String deviceTypeId = "";
		String interconnectType = "";
		String interconnectTypeId = "";
		String portWWN = "";
		String nodeWWN = "";
		String hwPath = "";
		String deviceFile = "";

		// From dynamic Lun Caption
		String alias = "";

		String propertyFileName = "";
		String reachable = "Y";

		// From Array device obj
		String lunNumber = "";
		String originatorNodeWWN = "";
		String originatorPortWWN = "";

		// Lun Capacity
		String lunCapacity = "";

		/*
		 * Get out identifiers for device to query
		 */
		uniqueId = lun.getProperty(UNIQUEID);
		// Properties.getProperty returns null for a missing key, so a missing InstanceId or
		// ProductId makes the later equals or substring call throw NullPointerException.
		vendorId = lun.getProperty(VENDORID);
		productRevision = lun.getProperty(PRODUCTREVISION);
		serialNumber = lun.getProperty(SERIALNUMBER);
		deviceType = lun.getProperty(DEVICETYPE);
		deviceTypeId = lun.getProperty(DEVICETYPEID);
		interconnectType = lun.getProperty(INTERCONNECTTYPE);
		interconnectTypeId = lun.getProperty(INTERCONNECTTYPEID);
		portWWN = lun.getProperty(PORTWWN);
		nodeWWN = lun.getProperty(NODEWWN);
		hwPath = lun.getProperty(HWPATH);
		deviceFile = lun.getProperty(DEVICEFILE);
		propertyFileName = lun.getProperty(PROPERTYFILENAME);
		lunCapacity = lun.getProperty(LUNCAPACITY);


		/* 
		 * Product id has extra characters on VA/EVA
		 */
		ProductTypeInfo pti = new ProductTypeInfo(lun.getProperty(PRODUCTID).substring(0,
				Math.min(6, lun.getProperty(PRODUCTID).length())), vendorId);

		// ProductTypeInfo sees at most the first six characters, so a ten-character ProductId is
		// classified on its first six. For virtual and enterprise virtual arrays only those six
		// are stored; other products keep the full ProductId.
		if ( pti.isVirtualArray() ) {
			productId = lun.getProperty(PRODUCTID).substring(0, 6);
		} else if ( pti.isEnterpriseVirtualArray() ) {
			productId = lun.getProperty(PRODUCTID).substring(0, 6);
		} else {
			productId = lun.getProperty(PRODUCTID);
		}
		GTrace.trace(this, 2, "Called: lun() on: '" + uniqueId
				+ "' : '" + productId + "' : '" + serialNumber + "' : '"
				+ deviceFile + "'");

		/* 
		 * If the device has no specific identifier don't include in the list
		 */
		if (uniqueId.equals("NoDeviceID")) {
			GTrace.trace(this, 2, "  No Unique ID - Not adding lun: '");
			return;
		}
		
		// This branch never opens a device object, so alias stays empty and reachable stays "Y".
		if ( pti.isEnterpriseVirtualArray() ) {

			/*
			 * Only luns with a capacity of zero are added...
			 */
			GTrace.trace(this, 805306370, 	"  Checking lunCapacity (" 
										+ lunCapacity + ")"
										+ "\nDevice: " + hostname + " : " 
										+ vendorId + " : " + productId + " : "
										+ deviceFile);
		    long lval = 0;
	        try {
	            lval = Long.parseLong(lunCapacity, 10);
	        } catch (NumberFormatException nfe) {
				GTrace.trace(this, 805306370, 		"  Number Format Exception converting lunCapacity (" 
															+ lunCapacity + ")  Exception: " + nfe 
															+ "\nDevice: " + hostname + " : " 
															+ vendorId + " : " + productId + " : "
															+ deviceFile);
	        	// A capacity that does not parse counts as nonzero, so the LUN is skipped. For
	        	// example, "0" is kept, while "1024" and "" both return here.
	        	lval = 1;
	        }
	        if ( lval != 0 ) {
	        	return;
	        }
	    	
	        /*
	         * Reformat UID & NodeWWN as grouped hex when they parse as hex..
	         */
	        lval = 0;
	        try {
	            // Parsing fails on more than 16 hex digits or on values above 7fffffffffffffff,
	            // and the id is then left as it came. Example: "50001FE1500A8B20" becomes
	            // "5000-1fe1-500a-8b20".
	            lval = Long.parseLong(uniqueId, 16);
	            uniqueId = hexString64(lval);
	        } catch (NumberFormatException nfe) {
				GTrace.trace(this, 805306370, 	"  Number Format Exception converting uniqueId (" 
															+ uniqueId + ")  Exception: " + nfe 
															+ "\nDevice: " + hostname + " : " 
															+ vendorId + " : " + productId + " : "
															+ deviceFile);
	        }

	        lval = 0;
	        try {
	            lval = Long.parseLong(nodeWWN, 16);
	            nodeWWN = hexString64(lval);
	        } catch (NumberFormatException nfe) {
				GTrace.trace(this, 805306370, 	"  Number Format Exception converting nodeWWN (" 
															+ nodeWWN + ")  Exception: " + nfe 
															+ "\nDevice: " + hostname + " : " 
															+ vendorId + " : " + productId + " : "
															+ deviceFile);
	        	// A node WWN that is missing or not hex falls back to the uniqueId, which may
	        	// already be in grouped form.
	        	nodeWWN = uniqueId;
	        }

			
		} else {
			/*
			 * Create device object for device & obtain its information...
			 */
			GTrace.trace(this, 2, "  Create Dev Obj for: '"
					+ hostname + "' : '" + vendorId + "' : '" + productId + "' deviceFile: '"
					+ deviceFile + "'");
			Device devObj = DOFactory.getDeviceObject(hostname, vendorId,
					productId, deviceFile);

			// When the factory cannot build an object, the LUN is still added, marked "N" with an
			// empty node WWN and alias.
			if (devObj == null) {
				String errStr = DOFactory.getStatusMessage();
				GTrace.trace(this, 536870914, "  DOFactory failed w/ : " + errStr);
				/*
				 * Set empty / default values for properties that Device obj
				 * provides...
				 */
				nodeWWN = "";
				alias = "";
				reachable = "N";
			} else {
				try {
					devObj.open();
				} catch (Exception e) {
					// Unlike a factory failure, a failed open skips the LUN entirely and nothing
					// is added.
					return;
				}

				// The getters run in order, so a throw keeps whatever came before it. For example,
				// if getCaption throws, serialNumber and uniqueId keep their property values while
				// nodeWWN and alias are reset. Virtual arrays always keep the property uniqueId.
				try {
					nodeWWN = devObj.getWWNameNode();
					alias = devObj.getCaption();
					serialNumber = devObj.getSerialNumber();
					/*
					 * Attempt to update unique name
					 */
					if ( !pti.isVirtualArray() ) {
						uniqueId = devObj.getUniqueName();
					}
				} catch (RemoteException e) {
					GTrace.trace(this, 805306370,	"  Remote Exception w/ getWWNameNode | getCaption : " 
															+ e
															+ "\nDevice: " + hostname + " : " 
															+ vendorId + " : " + productId + " : "
															+ deviceFile);
					/*
					 * Set empty / default values for properties that Device obj
					 * provides...
					 */
					nodeWWN = "";
					alias = "";
					reachable = "N";
				} catch (DeviceException e) {
					GTrace.trace(this, 536870914,"  Device Exception w/ getWWNameNode | getCaption : " 
															+ e
															+ "\nDevice: " + hostname + " : " 
															+ vendorId + " : " + productId + " : "
															+ deviceFile);
					/*
					 * Set empty / default values for properties that Device obj
					 * provides...
					 */
					nodeWWN = "";
					alias = "";
					reachable = "N";
				}

				// On failure only lunNumber is cleared, so an originator node WWN read before the
				// throw is kept.
				if (devObj instanceof Array) {
					Array gdo = (Array) devObj;
					try {
						int lunNum = gdo.getContextPageLunID();
						lunNumber = Integer.toString(lunNum);
						originatorNodeWWN = gdo.getOriginatorNodeWWN();
						originatorPortWWN = gdo.getOriginatorPortWWN();
					} catch (Exception e) {
						GTrace.trace(this, 268435458, "  Exception w/ getContextPageLunID: " 
								+ e
								+ "\nDevice: " + hostname + " : " 
								+ vendorId + " : " + productId + " : "
								+ deviceFile);
						lunNumber = "";
					}
				}
				
				try {
					// Close failures are ignored and the LUN is still added.
					devObj.close();
				} catch (Exception e) {
					// ignore
				}
			}

		}

		/* 
		 * Add device to devices database (DeviceList)
		 */
		dl.addLun(uniqueId, vendorId, productId, productRevision,
				serialNumber, deviceType, deviceTypeId, interconnectType,
				interconnectTypeId, portWWN, nodeWWN, hwPath, deviceFile, alias, reachable, lunNumber, hostname, originatorNodeWWN, originatorPortWWN);

		// Every path that does not return early reaches addLun, so the list can hold LUNs marked
		// unreachable.
		GTrace.trace(this, 2, "  Added lunA: '" + uniqueId + "' : '"
				+ serialNumber + "' : '" + nodeWWN + "' : '" + alias
				+ "' : '" + deviceFile + "'");
		GTrace.trace(this, 2, "  Added lunB: '" + uniqueId + "' : '"
				+ lunNumber + "' : '" + propertyFileName + "' : '" + reachable
				+ "'");
	}

	@Override
	public void endDiscovery() {
		// Needs beginDiscovery to have run, since dl is dereferenced here.
		GTrace.trace(this, 2, "endDiscovery():\n" + dl.toString());
	}

	/**
	 * Returns the live list built by the handler, or null before beginDiscovery.
	 */
	public DeviceList getDeviceList() {
		GTrace.trace(this, 1, "Calling: DeviceList.getDeviceList");
		return dl;
	}

	public String getHost() {
		return hostname;
	}

	private String hexString64(long val) {
		// Splits the 64 bits into four 16-bit groups, most significant first. The mask discards
		// the sign bits that the arithmetic shift copies in from negative values.
		return hexString16((int) (val >> 48) & 0x0000ffff) + "-"
				+ hexString16((int) (val >> 32) & 0x0000ffff) + "-"
				+ hexString16((int) (val >> 16) & 0x0000ffff) + "-"
				+ hexString16((int) (val >> 0) & 0x0000ffff);
	}

	private String hexString16(int val) {
		val &= 0x0000ffff;
		// Setting bit 16 forces exactly five hex digits, and dropping the leading "1" leaves four
		// zero-padded digits. Example: 0x1f becomes 0x1001f, then "1001f", then "001f".
		val |= 0x00010000;
		return Integer.toHexString(val).substring(1);
	}
}
