/*
 * Claims HP or COMPAQ HSV100, HSV110, HSV200 and HSV210 arrays and identifies each one by an array
 * WWN read from Inquiry page 83h. isClaimed and getInstanceId both call getArrayWWN, which reaches
 * the device through a ScsiGateway from connectTo stored in the m_ja field. getArrayWWN returns
 * null on failure, so the device is not claimed and gets "NoDeviceID". isMaster sends its command
 * through that same field, so m_ja must be set and a handle open before it is called.
 */
package com.hp.PanDevice.discovery;

import com.hp.PanUtils.CBitOps.CBitOps;
import com.hp.PanUtils.GTrace;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.jcore.framework.SharedJCoreConnection;
import com.hp.sanmgr.discovery.ScsiModelDiscovery;
import com.hp.sanmgr.hostagent.JibAccess;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

/**
Discovery module for the HSV100 / HSV110 / HSV200 / HSV210 disk arrays
*/

public class HP_HSV110 implements ScsiModelDiscovery {

    /**
     * Set by getArrayWWN on each call and set back to null on each path that fails to open the
     * handle or closes it. It therefore points at a gateway only while a query runs.
     */
    JibAccess m_ja = null;

    /**
     * vendorId must equal "HP" or "COMPAQ" exactly, with no trimming. A matching product also
     * needs a non-null WWN, and "" still counts as claimed.
     */
    public boolean isClaimed(Properties prop, String host,
            String hardwarePath, String vendorId,
            String productId, String serialNumber,
            String firmware)
    {
        String arrayWWN=null;

        // Test inquiry data to see if the model claims the device
        boolean claimed = ((vendorId.equals("HP") ||
             vendorId.equals("COMPAQ")) &&
             (productId.startsWith("HSV100") ||
             productId.startsWith("HSV110") ||
             productId.startsWith("HSV200") ||
             productId.startsWith("HSV210")));
        if (claimed) {
            arrayWWN = getArrayWWN(host,hardwarePath);
            if (arrayWWN == null) {
                claimed=false;
            }
        }
        return claimed;
    }

    /**
     * The id is the 16-digit WWN alone, with no vendor or product prefix, so every path that
     * reports the same array WWN gets the same id.
     */
    public String getInstanceId(Properties prop, String host,
                                String hardwarePath, String vendorId,
                                String productId, String serialNumber,
                                String firmware)
    {
        String arrayWWN=null;

        arrayWWN = getArrayWWN(host,hardwarePath);
        if (arrayWWN == null)
        {
            return "NoDeviceID";
        }

        return arrayWWN;
    }

    protected String getArrayWWN(String host, String hardwarePath) {

        byte[]  buf = null;
        byte[] cdb = new byte[6];
        String arrayWWN = null;

        // a host given as a path means the local host
        if (host.startsWith("/") ||
            host.startsWith("\\")) {
            host = "localhost";
        }

        if (hardwarePath.length() == 0)
            return arrayWWN;

        // HostAgent access connection
        m_ja = (JibAccess) connectTo(host, "HP SAN Manager HostAgent",
                                                  "ScsiGateway" );
        if( m_ja == null ) {
            GTrace.trace( this, 268435488,
                "HP_HSV110.getArrayWWN: Connection to \""+host+"\" failed");
            return arrayWWN;
        }

        try {
            int handle = m_ja.open(hardwarePath);

            // A handle of -1 is itself the error value, and getLastError is asked only about a
            // real handle.
            int error = handle == -1 ? handle
                                     : m_ja.getLastError(handle);

            if (error != 0) {
                GTrace.trace(this, 268435488,"HP_HSV110.getArrayWWN: open error "+
                    error+" on device \""+hardwarePath+"\""+"; "+m_ja.getLastErrorText(handle));
                if (handle != -1) {
                    m_ja.close(handle);
                }
                m_ja = null;
                return arrayWWN;
            }

             cdb[0]=0x12;       // Inquiry Command
             cdb[1]=0x01;       // EVPD flag set
             cdb[2]=(byte) 0x83;        // Device id page 83h
             cdb[3]=0x00;       // Allocation length msb
             cdb[4]=(byte) 0xc8;        // Allocation length lsb
             cdb[5]=0x00;       // Control byte

            // The 200 matches the 0xc8 allocation length in the CDB.
            int err = m_ja.scsi(handle, cdb, cdb.length,
                1, null, 200,1);

            if (err != 0){
                buf = m_ja.getSenseBytes(handle);
                GTrace.trace(this, 268435488,"HP_HSV110.getArrayWWN: Error on getting WWN.\n"+
                    "Error: "+err+"  Unable to communicate with device \""+
                    hardwarePath+"\"");
                if (handle != -1) {
                    m_ja.close(handle);
                }
                m_ja = null;
                return arrayWWN;
            } else {
                buf = m_ja.getDataBytes(handle);

                GTrace.trace(this, 1024,"HP_HSV110.getArrayWWN: HSV100, HSV110 Inquiry83: ",buf);

                // Only replies whose leading value, as read by CBitOps.getInt, is 0x0c or 0 are
                // parsed. Any other value closes the handle and leaves the result null, so the
                // device is not claimed.
                int device_type = CBitOps.getInt(buf,0,4,0,0);

                if ((device_type == 0x0c) || (device_type == 0)) {
                    int ln = 0;
                    if (buf.length > 3) {
                        // buf[3] is a signed Java byte, so a page length above 127 reads as
                        // negative and falls into the too-short case.
                        ln = buf[3];
                    }
                    // With ln at least 12 the reply reaches index 15 (4 + 12 = 16 bytes), which
                    // the read at positions 8 to 15 needs. A shorter reply yields "", and
                    // isClaimed still accepts that.
                    if (ln < 12) {
                        GTrace.trace(this, 268435488,"HP_HSV110.getArrayWWN: Wrong length in Inquiry Device Id page for LUN 0 on device \""+hardwarePath+"\"");
                        arrayWWN = "";
                    } else {
                        // The identifier is read with CBitOps.getLong over positions 8 to 15 and
                        // rendered as hex by buildWWN.
                        long aWWN = CBitOps.getLong(buf,8,15);
                        arrayWWN = buildWWN(aWWN);
                    }
                    m_ja.close(handle);
                    m_ja = null;
                }
                else {
                    if (handle != -1) {
                        m_ja.close(handle);
                    }
                    m_ja = null;
                }
            }

        } catch (IOException e) {
            GTrace.trace(this, 268435488,"HP_HSV110.getArrayWWN: IOException: "+e);
        }
        catch (Exception e) {
            GTrace.trace(e, this, 268435488,
                 "HP_HSV110.getArrayWWN: Throwable: ");
        }
        return arrayWWN;
    }

    /**
     * Same login as in HP_A6188A. Returns the component's server interface, or null when login
     * fails, and shuts the shared connection down after fetching it.
     */
    protected Object connectTo( String host, String service, String component ){

        ServiceDescriptor target = new ServiceDescriptor();
        target.setStringValue( "SERVER_HOST", host );
        target.setStringValue( "SERVICE_NAME", service );
        long timeout = 10000L;

        SharedJCoreConnection sjc = SharedJCoreConnection.createConnection( target, timeout );
        if( ! sjc.isConnected() ) {
            int rc = sjc.getConnectionStatus();
            GTrace.trace( this, 268435488,
                "HP_HSV110.connectTo: JCore login failed: " +
                ClientFramework.getLoginResultMsg( rc ) );
            return( null );
        }

        ClientComponentMgr cmgr = sjc.getComponentMgr();
        Object ro = cmgr.getServerInterface( component );
        sjc.shutdown();
        return( ro );
    }

    /**
     * Left-pads the hex form to 16 digits, so 0x1234 becomes "0000000000001234". A negative value
     * already gives 16 digits from Long.toHexString and is left as is.
     */
    private String buildWWN(long WWN) {
        String pad = "0";
        String s = Long.toHexString(WWN);
        while(s.length() < 16) {
            s = pad + s;
        }
        return s;
    }

    /**
     * Sends an all-zero 6-byte CDB on an already open handle through m_ja. It returns false only
     * when the sense key is 0x02 and ascq is 0x0402. Success, other sense data or a
     * RemoteException all leave the result true.
     */
    private boolean isMaster(int handle, String hardwarePath) {
        byte[] buf = null;
        byte[] Cdb = new byte[6];
        boolean master = true;
        Cdb[0] = 0x00;
        Cdb[1] = 0x00;
        Cdb[2] = 0x00;
        Cdb[3] = 0x00;
        Cdb[4] = 0x00;
        Cdb[5] = 0x00;
        try {
            int err = m_ja.scsi(handle, Cdb, Cdb.length,
                                1, null, 0,
                                1);

            GTrace.trace(this, 32,"HP_HSV110.isMaster: Error code from TUR is:\n"+
                "Error: "+err+" path:  \""+
                hardwarePath+"\"");

            if (err != 0) {
                buf = m_ja.getSenseBytes(handle);
                GTrace.trace(this, 1024,"HP_HSV110.getArrayWWN: HSV100, HSV110 TUR Sense Bytes: ",buf);

                int sensekey = CBitOps.getInt(buf,2,3,2,0);
                int ascq = CBitOps.getInt(buf,12,7,13,0);
                GTrace.trace(this, 1024,"HP_HSV110.getArrayWWN: HSV100, HSV110 sensekey: "+sensekey+
                " ASCQ: "+ascq);
                if ((sensekey == 0x02) && (ascq == 0x0402)) {
                    master = false;
                }
            }
        } catch (RemoteException e) {
            GTrace.trace(this, 268435488,"HP_HSV110.isMaster: RemoteException: "+e);
        }
        GTrace.trace(this, 32,"HP_HSV110.isMaster: "+
        " path:  \""+hardwarePath+"\" master: "+master);
        return master;
    }
}
