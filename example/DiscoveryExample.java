import com.hp.PanDevice.DeviceDB.DBServer;
import com.hp.PanDevice.discovery.DiscoveryComponent;
import com.hp.PanDevice.discovery.Discovery_IF;
import com.hp.PanUtils.JCoreLogon;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.sanmgr.hostagent.HostAgent;

/**
 *	Starts the Discovery component as JCore would, on the stand-ins of
 *	stubs/, then discovers a host through Discovery_IF.
 *
 *	<P>Usage: java -DDISCOVER_DEVICE_DIR=devices DiscoveryExample dialFile host
 *	<P>The host agent stand-in on localhost answers from dialFile.
 **/

public class DiscoveryExample {

    public static void main (String[] args) throws Exception {
	if (args.length < 2) {
	    System.out.println ("Usage: java DiscoveryExample dialFile host");
	    System.exit (1);
	}
	// JCore's part: the servers of localhost and their components
	ComponentMgr localhost = new ComponentMgr ("localhost");
	// The host agent for localhost answers from the dial file given as the first argument.
	HostAgent.start (localhost, args[0]);
	DBServer db = new DBServer();
	// DB_IfServer is registered before the component starts, and db is kept so that its lines can
	// be printed after discovery.
	localhost.addServer ("DB_IfServer", db);
	localhost.start (new DiscoveryComponent());

	// a client of the component
	Discovery_IF disc = (Discovery_IF)
	    JCoreLogon.getJCoreComponent ("localhost", Discovery_IF.NAME);
	byte[] dialData = disc.discover (args[1], true);
	// A null result is a failed discovery, and getStatusMessage below then gives the reason.
	System.out.println ("discover(" + args[1] + ") returned "
	    + (dialData == null ? "null" : dialData.length + " bytes"));
	System.out.println ("Status: " + disc.getStatusMessage());
	System.out.println ("Device database:");
	for (String line : db.getLines()) {
	    System.out.println (line);
	}
	// the component is an exported RMI object
	System.exit (0);
    }
}
