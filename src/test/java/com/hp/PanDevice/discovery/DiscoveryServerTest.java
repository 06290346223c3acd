/*
 * Runs discovery on a per-test localhost. Setup starts a host agent on a temp copy of the sample
 * dial file and registers a DBServer as DB_IfServer. Each test can then check the returned dial
 * bytes, the database lines, the sync count and the status texts of the discovery resource bundle.
 */
package com.hp.PanDevice.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import com.hp.PanDevice.DeviceDB.DBServer;
import com.hp.PanUtils.JCoreLogon;
import com.hp.PanUtils.Message.Message;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.hostagent.HostAgent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DiscoveryServerTest {

	private static final String DISK = "LunName='/dev/rdsk/c0t0d0' VendorId='HP 36.4G' "
			+ "ProductId='ST336753LC' SerialNumber='S1' DeviceTypeId='0' Caption='Boot disk' "
			+ "NodeWWN='20000004cf8a1b2c' UniqueName='20000004cf8a1b2c'";

	private Message msg = new Message("com.hp.PanDevice.discovery.discovery");
	private ComponentMgr localhost;
	private DBServer db = new DBServer();
	private String dialFile;

	@Before
	public void startLocalhost() throws Exception {
		System.setProperty("DISCOVER_DEVICE_DIR", "devices");
		// write() with no LUNs just makes a temp file; copying the sample over it lets tests
		// replace or delete the dial file without touching the sample.
		dialFile = DialFile.write();
		Files.copy(Paths.get(DialFile.EXAMPLE), Paths.get(dialFile), REPLACE_EXISTING);
		localhost = new ComponentMgr("localhost");
		HostAgent.start(localhost, dialFile);
		localhost.addServer("DB_IfServer", db);
	}

	@After
	public void leaveSam() {
		// System properties outlive a test, so SAM mode is cleared after each one.
		System.clearProperty("INSTALLED_IN_OPEN_SAM");
	}

	@Test
	public void rediscoveryReplacesTheHostsEntries() throws Exception {
		localhost.start(new DiscoveryComponent());
		Discovery_IF disc = (Discovery_IF) JCoreLogon.getJCoreComponent("localhost", "Discovery_IF");
		db.addDB("uniqueId=other;hostName=otherhost\n");
		assertArrayEquals(Files.readAllBytes(Paths.get(dialFile)), disc.discover("localhost", false));
		// Eight lines: the other host's entry and the sample's seven.
		assertEquals(8, db.getLines().size());
		// the host agent scans its changed dial file first
		Files.copy(Paths.get(DialFile.write(DISK)), Paths.get(dialFile), REPLACE_EXISTING);
		// true replaces this host's earlier lines with the changed file's one disk and keeps the
		// other host's entry. The expected hostName is LunDiscovery's host name, not the argument.
		disc.discover("localhost", true);
		String host = new LunDiscovery("localhost").getHost();
		assertEquals(Arrays.asList("uniqueId=other;hostName=otherhost",
				"uniqueId=20000004cf8a1b2c;vendorId=HP 36.4G;productId=ST336753LC;productRevision=;"
				+ "serialNumber=S1;deviceType=;deviceTypeId=0;interconnectType=;interconnectTypeId=;"
				+ "portWWN=;nodeWWN=20000004cf8a1b2c;hwPath=;deviceFile=/dev/rdsk/c0t0d0;"
				+ "alias=Boot disk;reachable=Y;lunNumber=;hostName=" + host
				+ ";originatorNodeWWN=;originatorPortWWN="), db.getLines());
		assertNull(disc.getStatusMessage());
	}

	@Test
	public void discoversGivenDialData() throws Exception {
		byte[] xmlData = Files.readAllBytes(Paths.get(DialFile.write(DISK, DISK.replace("c0t0", "c0t1"))));
		// This overload takes the dial bytes directly and returns them; two LUNs differing only in
		// device file give two lines.
		assertArrayEquals(xmlData, new DiscoveryServer().discover("localhost", xmlData));
		assertEquals(2, db.getLines().size());
	}

	@Test
	public void aDiscoverThatFailsDoesNotBlockTheNext() throws Exception {
		// the database refuses the device list while it syncs
		localhost.addServer("DB_IfServer", new DBServer() {
			public void addDB(String deviceList) {
				throw new IllegalStateException("sync in progress");
			}
		});
		DiscoveryServer server = new DiscoveryServer();
		try {
			server.discover("localhost", Files.readAllBytes(Paths.get(dialFile)));
			fail("the database took the list");
		} catch (IllegalStateException expected) {
		}
		localhost.addServer("DB_IfServer", db);
		assertArrayEquals(Files.readAllBytes(Paths.get(dialFile)), server.discover("localhost", false));
		assertEquals(7, db.getLines().size());
	}

	@Test
	public void failuresGiveTheirStatusMessage() throws Exception {
		DiscoveryServer server = new DiscoveryServer();
		// With no JCore server for nodialhost the result is null with ddd_nodserver; with the dial
		// file gone it is ddd_noDaemon; neither writes a line.
		assertNull(server.discover("nodialhost", true));
		assertEquals(msg.getStr("ddd_nodserver"), server.getStatusMessage());
		new File(dialFile).delete();
		assertNull(server.discover("localhost", true));
		assertEquals(msg.getStr("ddd_noDaemon"), server.getStatusMessage());
		assertEquals(0, db.getLines().size());
	}

	@Test
	public void inSamEveryDiscoverSyncsTheDatabase() throws Exception {
		// In SAM mode both overloads return the inSam text and only request a sync, two in all,
		// with no lines. The new localhost ComponentMgr has no DB_IfServer, so the third call
		// gives inSamFail.
		System.setProperty("INSTALLED_IN_OPEN_SAM", "true");
		DiscoveryServer server = new DiscoveryServer();
		assertEquals(msg.getStr("inSam"), new String(server.discover("localhost", true)));
		assertEquals(msg.getStr("inSam"), new String(server.discover("localhost", new byte[0])));
		assertEquals(2, db.getSyncCount());
		assertEquals(0, db.getLines().size());
		new ComponentMgr("localhost");
		assertEquals(msg.getStr("inSamFail"), new String(server.discover("localhost", true)));
	}
}
