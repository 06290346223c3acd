/*
 * Tests LunDiscovery as a DiscLunHandler: each LUN it accepts becomes one line of its DeviceList.
 * The line is filled from the LUN's properties and from a device object that answers from a
 * started host agent's dial file. The helpers build LUN properties from name-value pairs and pick
 * named fields out of every line.
 */
package com.hp.PanDevice.discovery;

import static org.junit.Assert.assertEquals;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.hostagent.HostAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class LunDiscoveryTest {

	// each line of the device list as the values of the named fields
	private static List<String> rows(LunDiscovery luns, String... names) {
		// Gives each line's values of the named fields in the order of names, joined by |. Split
		// limit -1 keeps empty values, and matching on "name=" keeps nodeWWN from matching
		// originatorNodeWWN.
		List<String> rows = new ArrayList<String>();
		for (String line : luns.getDeviceList().toString().split("\n")) {
			List<String> values = new ArrayList<String>();
			for (String name : names) {
				for (String field : line.split(";", -1)) {
					if (field.startsWith(name + "=")) {
						values.add(field.substring(name.length() + 1));
					}
				}
			}
			rows.add(String.join("|", values));
		}
		return rows;
	}

	private static Properties lun(String... attributes) {
		Properties lun = new Properties();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < attributes.length; i += 2) {
			lun.setProperty(attributes[i], attributes[i + 1]);
		}
		return lun;
	}

	@Test
	public void dialFileBecomesTheDeviceList() throws Exception {
		HostAgent.start(new ComponentMgr("localhost"), DialFile.EXAMPLE);
		LunDiscovery luns = new LunDiscovery("localhost");
		new Discovery().discover(true, DialFile.EXAMPLE, "devices", luns);
		// disks: their unique name; VA: the Array's fields; EVA: capacity 0 only, in grouped hex
		assertEquals(Arrays.asList(
				"/dev/rdsk/c0t0d0|ST336753LC|20000004cf8a1b2c|20000004cf8a1b2c|Boot disk|Y|||",
				"/dev/rdsk/c0t1d0|BD07285A25|20000004cf8c3d4e|20000004cf8c3d4e|Data disk|Y|||",
				"/dev/rdsk/c4t0d1|A6188A|HPA6188A00USP1001234|50060b0000123450|VA7100 lun 1|Y|1|50060b000012a000|50060b000012a001",
				"/dev/rdsk/c4t0d2|A6189A|HPA6189A00SG10005678|50060b0000567850|VA7400 lun 2|Y|2|50060b000012a000|50060b000012a001",
				"/dev/rdsk/c5t0d3|A6189B|HPA6189B00SG20009012|50060b0000901250|VA7410 lun 3|Y|3|50060b000012a000|50060b000012a002",
				"/dev/rdsk/c5t0d4|A7293A|HPA7293A00SG30003456|50060b0000345650|VA7410 lun 4|Y|4|50060b000012a000|50060b000012a002",
				"/dev/rdsk/c6t0d0|HSV110|5000-1fe1-5000-a9f0|5000-1fe1-5000-a9f0||Y|||"),
				rows(luns, "deviceFile", "productId", "uniqueId", "nodeWWN", "alias", "reachable",
						"lunNumber", "originatorNodeWWN", "originatorPortWWN"));
		// Every line carries LunDiscovery's own host name.
		for (String host : rows(luns, "hostName")) {
			assertEquals(luns.getHost(), host);
		}
	}

	@Test
	public void evaLunsNeedCapacityZeroAndTakeGroupedHex() {
		LunDiscovery luns = new LunDiscovery("localhost");
		luns.beginDiscovery();
		String[] eva = { "VendorId", "HP", "ProductId", "HSV200", "NodeWWN", "not hex" };
		for (String[] lun : new String[][] {
				{ "LunName", "/dev/e1", "LunCapacity", "0", "InstanceId", "50001fe15000a9f0" },
				{ "LunName", "/dev/e2", "LunCapacity", "unknown", "InstanceId", "50001fe15000a9f0" },
				{ "LunName", "/dev/e3", "LunCapacity", "1024", "InstanceId", "50001fe15000a9f0" },
				{ "LunName", "/dev/e4", "LunCapacity", "0", "InstanceId", "NoDeviceID" } }) {
			// Each LUN is the shared EVA properties overlaid by its own. Only e1 stays: e2 and e3
			// lack capacity 0, and e4's id is NoDeviceID. Its 16 hex digits become
			// 5000-1fe1-5000-a9f0 in both fields.
			Properties props = lun(eva);
			props.putAll(lun(lun));
			luns.lun(props);
		}
		// a node WWN that is not hex takes the unique id
		assertEquals(Arrays.asList("/dev/e1|5000-1fe1-5000-a9f0|5000-1fe1-5000-a9f0"),
				rows(luns, "deviceFile", "uniqueId", "nodeWWN"));
	}

	@Test
	public void productIdsShorterThanAnArraysAreKept() {
		LunDiscovery luns = new LunDiscovery("localhost");
		luns.beginDiscovery();
		// BD07, shorter than the array product ids, stays whole in the productId field.
		luns.lun(lun("LunName", "/dev/rdsk/c9t9d9", "InstanceId", "HPQBD07", "VendorId", "HPQ",
				"ProductId", "BD07"));
		assertEquals(Arrays.asList("/dev/rdsk/c9t9d9|BD07"), rows(luns, "deviceFile", "productId"));
	}

	@Test
	public void devicesThatDoNotAnswerAreUnreachable() throws Exception {
		HostAgent.start(new ComponentMgr("lunhost"), DialFile.write(
				"LunName='/dev/rdsk/c7t0d0' NodeWWN='20000004cf8a0000' UniqueName='u1'"));
		// The agent runs on lunhost but LunDiscovery is for localhost, because device objects are
		// found by device file alone.
		LunDiscovery luns = new LunDiscovery("localhost");
		luns.beginDiscovery();
		// no Caption: DeviceException; no device object for c9t9d9
		for (String deviceFile : new String[] { "/dev/rdsk/c7t0d0", "/dev/rdsk/c9t9d9" }) {
			luns.lun(lun("LunName", deviceFile, "InstanceId", "HPQ" + deviceFile,
					"VendorId", "HPQ", "ProductId", "BD07285A25"));
		}
		// A LUN whose device object fails keeps its instance id as uniqueId, has no nodeWWN or
		// alias, and is marked unreachable.
		assertEquals(Arrays.asList("/dev/rdsk/c7t0d0|HPQ/dev/rdsk/c7t0d0|||N",
				"/dev/rdsk/c9t9d9|HPQ/dev/rdsk/c9t9d9|||N"),
				rows(luns, "deviceFile", "uniqueId", "nodeWWN", "alias", "reachable"));
	}
}
