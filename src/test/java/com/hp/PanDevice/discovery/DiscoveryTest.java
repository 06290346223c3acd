/*
 * Tests Discovery, which reads dial data from a file, from a host's agent, or as given bytes. It
 * matches each LunEntity against the .def files of a device directory and hands each claimed LUN
 * to a DiscLunHandler between the begin and end calls. The claim rules and instance ids of
 * HP_disk, HP_A6188A and HP_HSV110 are checked too.
 */
package com.hp.PanDevice.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.hostagent.HostAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.xml.sax.SAXException;

public class DiscoveryTest {

	/** Records what Discovery hands on: LunName, InstanceId, PropertyFileName. */
	static class Recorder implements DiscLunHandler {
		List<String> events = new ArrayList<String>();
		/**
		 * The last LUN's properties, kept for checks beyond the recorded line.
		 */
		Properties last;

		public void beginDiscovery() {
			events.add("begin");
		}

		public void lun(Properties lun) {
			events.add(lun.getProperty("LunName") + " " + lun.getProperty("InstanceId")
					+ " " + lun.getProperty("PropertyFileName"));
			last = lun;
		}

		public void endDiscovery() {
			events.add("end");
		}
	}

	// the sample's claimed LUNs; its SEAGATE disk is claimed by no class
	private static final List<String> SAMPLE_CLAIMS = Arrays.asList("begin",
			"/dev/rdsk/c0t0d0 HP 36.4GST336753LC3HX0A1B2 HP_disk.def",
			"/dev/rdsk/c0t1d0 HPQBD07285A253KT0C3D4 HP_disk.def",
			"/dev/rdsk/c4t0d1 HPA6188A00USP1001234 HP_A6188A.def",
			"/dev/rdsk/c4t0d2 HPA6189A00SG10005678 HP_A6188A.def",
			"/dev/rdsk/c5t0d3 HPA6189B00SG20009012 HP_VA7410.def",
			"/dev/rdsk/c5t0d4 HPA7293A00SG30003456 HP_VA7410.def",
			"/dev/rdsk/c6t0d0 50001fe15000a9f0 HP_HSV110.def",
			"/dev/rdsk/c6t0d1 50001fe15000a9f0 HP_HSV110.def",
			"end");

	@Test
	public void fileJobHandsOnTheClaimedLuns() throws Exception {
		HostAgent.start(new ComponentMgr("localhost"), DialFile.EXAMPLE);
		Recorder recorder = new Recorder();
		// true makes the second argument a dial file path; the next test passes false with a host
		// name, and both must give the same claims.
		new Discovery().discover(true, DialFile.EXAMPLE, "devices", recorder);
		assertEquals(SAMPLE_CLAIMS, recorder.events);
		// The last claimed LUN is c6t0d1, whose Topology is handed on from its LunEntity.
		assertEquals("0/6/0/0.1.0.0.0.1", recorder.last.getProperty("Topology"));
	}

	@Test
	public void hostJobUsesTheHostAgentsDialData() throws Exception {
		HostAgent.start(new ComponentMgr("dialhost"), DialFile.EXAMPLE);
		Recorder recorder = new Recorder();
		new Discovery().discover(false, "dialhost", "devices", recorder);
		assertEquals(SAMPLE_CLAIMS, recorder.events);
	}

	@Test
	public void dialDataParsing() throws Exception {
		HostAgent.start(new ComponentMgr("localhost"), DialFile.EXAMPLE);
		Recorder recorder = new Recorder();
		Discovery discovery = new Discovery();
		// a DTD and entity that the data names, and that are not here, are not read
		String xml = new String(Files.readAllBytes(Paths.get(DialFile.EXAMPLE))).replace("<HostData",
				"<!DOCTYPE HostData SYSTEM \"HostData.dtd\" [<!ENTITY % luns SYSTEM \"luns.ent\"> %luns;]>\n<HostData");
		// The parse must not fetch the named DTD or entity, which are not there, and must still
		// give the sample's claims.
		discovery.discover(xml.getBytes(), DialFile.EXAMPLE, "devices", recorder);
		assertEquals(SAMPLE_CLAIMS, recorder.events);
		try {
			// Half of the bytes end the document midway; parseXML must throw SAXException rather
			// than return partial data.
			discovery.parseXML(Arrays.copyOf(xml.getBytes(), xml.length() / 2));
			fail("truncated dial data was parsed");
		} catch (SAXException expected) {
		}
	}

	@Test
	public void hpDiskClaimRuleAndInstanceId() {
		HP_disk disk = new HP_disk();
		// Claimed: HPQ in either case, with trailing blanks, and "HP 18.XG". Not claimed: a bare
		// HP, a non-blank after HP, or a capacity with no final G.
		for (String vendor : new String[] { "HP 18.XG", "HPQ", "hpq " }) {
			assertTrue(vendor, disk.isClaimed(null, "h", "/dev/d", vendor, "P", "S", "F"));
		}
		for (String vendor : new String[] { "HP 18.X", "HPX18.XG", "HP" }) {
			assertFalse(vendor, disk.isClaimed(null, "h", "/dev/d", vendor, "P", "S", "F"));
		}
		// The instance id trims vendor, product and serial and joins them without separators.
		assertEquals("HP 18.XGST3184040LCSN1",
				disk.getInstanceId(null, "h", "/dev/d", "HP 18.XG ", " ST3184040LC", "SN1 ", "F"));
	}

	@Test
	public void inquiryPagesGiveSerialNumberAndArrayWWN() throws Exception {
		HostAgent.start(new ComponentMgr("inqhost"), DialFile.write(
				"LunName='/dev/va1' DeviceTypeId='0' SerialNumber='00USP1001234XYZ'",
				"LunName='/dev/va2' DeviceTypeId='0'",
				"LunName='/dev/eva1' DeviceTypeId='12' NodeWWN='600508B4001049E0'",
				"LunName='/dev/eva2' DeviceTypeId='0' NodeWWN='50001FE15000A9F0'",
				"LunName='/dev/eva3' DeviceTypeId='28' NodeWWN='50001FE15000A9F0'"));
		HP_A6188A va = new HP_A6188A();
		// page 0x80: the first twelve characters of the serial number
		assertEquals("HPA6188A00USP1001234",
				va.getInstanceId(null, "inqhost", "/dev/va1", "HP", "A6188A", "dial", ""));
		// HP_A6188A also claims an A6189A.
		assertTrue(va.isClaimed(null, "inqhost", "/dev/va1", "HP", "A6189A", "", ""));
		// no serial number page, no such device file, no host agent
		assertFalse(va.isClaimed(null, "inqhost", "/dev/va2", "HP", "A6188A", "", ""));
		assertFalse(va.isClaimed(null, "inqhost", "/dev/none", "HP", "A6188A", "", ""));
		assertFalse(va.isClaimed(null, "nohost", "/dev/va1", "HP", "A6188A", "", ""));

		HP_HSV110 eva = new HP_HSV110();
		// page 0x83: the NAA identifier, for device types 0x0c and 0 only (not 0x1c)
		assertEquals("600508b4001049e0", eva.getArrayWWN("inqhost", "/dev/eva1"));
		assertEquals("50001fe15000a9f0", eva.getArrayWWN("inqhost", "/dev/eva2"));
		assertNull(eva.getArrayWWN("inqhost", "/dev/eva3"));
		assertFalse(eva.isClaimed(null, "inqhost", "/dev/eva3", "HP", "HSV210", "", ""));
	}

	@Test
	public void defWithoutModelClassUsesStdModelDiscovery() throws Exception {
		// A device directory holding only seagate.def, which names no model class, still claims
		// the sample's SEAGATE disk and nothing else, with that file's name as PropertyFileName.
		File devices = Files.createTempDirectory("devices").toFile();
		File properties = new File(devices, "properties");
		properties.mkdir();
		Files.write(new File(properties, "seagate.def").toPath(),
				"VendorId=SEAGATE\nProductId=ST318\n".getBytes());
		Recorder recorder = new Recorder();
		new Discovery().discover(true, DialFile.EXAMPLE, devices.getPath(), recorder);
		assertEquals(Arrays.asList("begin",
				"/dev/rdsk/c1t2d0 SEAGATEST318406LC3FE1B2C3 seagate.def", "end"),
				recorder.events);
	}
}
