/*
 * Claims HP A6188A and A6189A arrays during SCSI model discovery, and builds their instance id
 * from a serial number read from the device itself. isClaimed and getInstanceId each call
 * getRealSerialNumber. That method gets a HostAgent ScsiGateway through connectTo, opens
 * hardwarePath, sends an Inquiry for the unit serial number page, and returns the trimmed serial,
 * or null on any failure. A null serial makes isClaimed false and getInstanceId return
 * "NoDeviceID". Each public call makes its own connection and sends its own Inquiry.
 */
package com.hp.PanDevice.discovery;

import com.hp.PanUtils.GTrace;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.sanmgr.discovery.ScsiModelDiscovery;
import com.hp.sanmgr.hostagent.JibAccess;

import java.io.IOException;
import java.util.Properties;

/**
Discovery module for the HP A6188A / A6189A disk arrays
*/

public class HP_A6188A implements ScsiModelDiscovery {

    /**
     * vendorId must equal "HP" exactly, with no trimming, so a padded "HP " fails. A matching
     * product must also yield a non-null serial, and an empty serial still counts as claimed.
     */
    public boolean isClaimed(Properties prop, String host,
            String hardwarePath, String vendorId,
            String productId, String serialNumber,
            String firmware)
    {
          String realSerialNumber=null;

          // Test inquiry data to see if the model claims the device
         boolean claimed = (vendorId.equals("HP") &&
             (productId.startsWith("A6189A")|| productId.startsWith("A6188A")));
         if (claimed) {
            realSerialNumber = getRealSerialNumber(host,hardwarePath);
            if (realSerialNumber == null) {
                claimed=false;
            }
         }
        return claimed;
    }

    public String getInstanceId(Properties prop, String host,
                                String hardwarePath, String vendorId,
                                String productId, String serialNumber,
                                String firmware)
    {
                String realSerialNumber=null;

              // The serialNumber argument is ignored in favour of the serial read from the device.
              // For example, "HP ", "A6188A " and a device serial "ABC123" give the id
              // "HPA6188AABC123".
              realSerialNumber = getRealSerialNumber(host,hardwarePath);
                if (realSerialNumber == null)
                {
                        return "NoDeviceID";
                }

        return (new StringBuffer(vendorId.trim()).append(productId.trim()).append(realSerialNumber)).toString();
    }

        /**
         * Returns null when the path is empty, the connection, open or Inquiry fails, or an
         * exception is caught. Returns "" when the reply is under 4 bytes, and callers treat only
         * null as failure.
         */
        protected String getRealSerialNumber(String host, String hardwarePath)
        {
                byte[]  buf = null;
                byte[] cdb = new byte[6];
                String realSerialNumber = null;
                JibAccess m_ja = null;

        // a host given as a path means the local host
        if (host.startsWith("/") ||
            host.startsWith("\\")) {
                        host = "localhost";
                }

                // An empty path returns null before any connection is attempted.
                if (hardwarePath.length() == 0)
                        return realSerialNumber;

                // HostAgent access connection
                m_ja = (JibAccess) connectTo(host, "HP SAN Manager HostAgent",
                                                              "ScsiGateway" );
                if( m_ja == null ) {
                    GTrace.trace( this, 268435488,
                        "HP_A6188A.getRealSerialNumber: Connection to \""+host+"\" failed");
                    return realSerialNumber;
                }

                try {
                        int handle = m_ja.open(hardwarePath);

                        // A handle of -1 is itself used as the error value, so getLastError is
                        // asked only about a real handle.
                        int error = handle == -1 ? handle
                                                 : m_ja.getLastError(handle);

                        if (error != 0) {
                                GTrace.trace(this, 268435488,"HP_A6188A.getRealSerialNumber: open error "+
                			error+" on device \""+hardwarePath+"\""+"; "+m_ja.getLastErrorText(handle));
                                if (handle != -1) {
                                    m_ja.close(handle);
                            }
                            return realSerialNumber;
                         }

                         cdb[0]=0x12;                           // Inquiry Command
                         cdb[1]=0x01;                           // EVPD flag set
                         cdb[2]=(byte) 0x80;            // Unit serial number page 80h
                         cdb[3]=0x00;                           // Allocation length msb
                         cdb[4]=(byte) 0xc8;            // Allocation length lsb
                         cdb[5]=0x00;                           // Control byte

                        // The 200 here matches the 0xc8 allocation length set in the CDB.
                        int err = m_ja.scsi(handle, cdb, cdb.length,
                                            1, null, 200,
                                            1);

                        if (err == 0){
                                buf = m_ja.getDataBytes(handle);
                        } else{
                                    // On a nonzero result the handle is closed and null is
                                    // returned, so the device goes unclaimed.
                                    buf = m_ja.getSenseBytes(handle);
                                GTrace.trace(this, 268435488,"HP_A6188A.getRealSerialNumber: Error on getting serial#.\n"+
                                     "Error: "+err+"  Unable to communicate with device \""+
                                     hardwarePath+"\"");
                                if (handle != -1) {
                                    m_ja.close(handle);
                                }
                                m_ja = null;
                                  return realSerialNumber;
                        }

                        // if len is too big set it down
                        int ln = 0xc;
                        // At most 12 bytes are taken after the 4-byte page header. A 200-byte
                        // reply gives bytes 4 to 15, a 10-byte reply gives ln 6 (bytes 4 to 9),
                        // and a reply under 4 bytes makes ln negative.
                        if (buf.length < 4+ln) {
                                ln = buf.length - 4;
                        }
                        if (ln < 0) {
                                GTrace.trace(this, 268435488,"HP_A6188A.getRealSerialNumber: Could not get device serial number on device \""+hardwarePath+"\"");
                                // A too-short reply yields "" rather than null, so the device is
                                // still claimed and its id ends with an empty serial.
                                realSerialNumber = "";
                        }
                        else {
                                realSerialNumber = new String(buf, 4, ln).trim();
                        }

                        m_ja.close(handle);
                        m_ja = null;

                } catch (IOException e) {
                        GTrace.trace(this, 268435488,"HP_A6188A.getRealSerialNumber: IOException: "+e);
                }
                catch (Exception e) {
                GTrace.trace(e, this, 268435488,
                                        "HP_A6188A.getRealSerialNumber: Throwable: ");
                }
                return realSerialNumber;

        }
    /**
     * Logs in to the named service on host with a timeout of 10000. Returns the component's server
     * interface, or null when login fails. The shared connection is shut down right after the
     * interface is fetched.
     */
    protected Object connectTo( String host, String service, String component )
    {
        ServiceDescriptor target = new ServiceDescriptor();
        target.setStringValue( "SERVER_HOST", host );
        target.setStringValue( "SERVICE_NAME", service );
        long timeout = 10000L;

        SharedJCoreConnection sjc = SharedJCoreConnection.createConnection( target, timeout );
        if( ! sjc.isConnected() ) {
            int rc = sjc.getConnectionStatus();
            GTrace.trace( this, 268435488,
                "HP_A6188A.connectTo: JCore login failed: " +
                ClientFramework.getLoginResultMsg( rc ) );
            return( null );
        }

        ClientComponentMgr cmgr = sjc.getComponentMgr();
        Object ro = cmgr.getServerInterface( component );
        sjc.shutdown();
        return( ro );
    }
}
