package com.hp.PanDevice.discovery;

import com.hp.PanUtils.GTrace;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ClientFramework;
import com.hp.jcore.framework.ServiceDescriptor;
import com.hp.sanmgr.cs.util.PropertyList;
import com.hp.sanmgr.discovery.ScsiModelDiscovery;
import com.hp.sanmgr.hostagent.HostDiscovery;

import java.io.File;
import java.io.FileInputStream;
import java.rmi.Remote;
import java.util.Properties;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 *	Discover uses the output of the "dial" program to discover accessible
 *  devices.  It calls a supplied lun() callback for every accessible device.
 *
 *	<P>Discovery uses SAXParser to simplify the XML parsing.
 **/


public class Discovery implements DocumentHandler {

    private static final String REV = "June 19, 2000";
    private static final String WHAT = "@(#)Discovery " + REV;
    private static final String ERROR = "*** ";

    protected Locator m_locator;
    protected DiscLunHandler m_lunHandler = null;
    protected String m_hostname = null;


    // PropertyList is a list of PAN property files
    protected PropertyList m_pl;
    // m_smd is ScsiModelDiscovery, once for each property file
    protected ScsiModelDiscovery m_smd[] = null;

    // Connect to identified server and get a remote reference
    protected Object connectTo (String hostname, String service,
				String component) {
	// Create a service descriptor
	ServiceDescriptor sd = new ServiceDescriptor();
	// Returns the remote interface of the named component on hostname through a one-off client
	// logon. A failed logon ends the whole process instead of returning null.
	sd.setStringValue ("SERVER_HOST", hostname);
	sd.setStringValue ("SERVICE_NAME", service);
	// Tell the framework not to update its profile
	com.hp.jcore.util.ProfileDictionary pd =
	    new com.hp.jcore.util.ProfileDictionary();
	pd.setStringValue ("NO_UPDATE", "true");
	// Create a ClientFramework object
	com.hp.jcore.framework.ClientFramework cf =
	    new com.hp.jcore.framework.ClientFramework (
		pd, sd);
	int status = cf.waitForLogon ();
	if (status != 0) {  // non-zero status indicated error
	    log(536870944, ERROR + "JCore login failed: "
		+ ClientFramework.getLoginResultMsg (status));
	    log(536870944, ERROR + " Exiting");
	    System.exit (1);
	}
	// Get a remote reference to the requested component interface.
	ClientComponentMgr ccm = cf.getComponentMgr ();

	Remote remInterface = ccm.getServerInterface (component);
	// The framework is shut down before the reference is returned, and callers keep using the
	// reference after this.
	cf.shutdown();
	return remInterface;
    }


    /**
     *	Discover initiates the discovery of devices for who's host data
     *	is contained in the filename hostname.
     *
     *  @param		isFile	true if data stream is from an input file.
     *  @param		filename	the filename parameter defines where the 
     *		XML output from the "dial" program is stored.
     *  @param		devicesDir	the directory from which the device properties
     *		files may be found.
     *  @param		LunHandler		lun() routine is passed each LUN data
     *		entity.
     **/

    public void discover (boolean isFile,
                            String filename,
			    String devicesDir,
			    DiscLunHandler LunHandler) {
	if (isFile) {	
        	log(32, "Init: Dial data from file \"" + filename + "\"" +
   			"\nDevices Directory: " + devicesDir);
	}
	else {
        	log(32, "Init: Dial data from host \"" + filename + "\"" +
   			"\nDevices Directory: " + devicesDir);
	}

        byte[] xmlData = null;	
	// Both readers exit the process on any exception instead of returning to this method.
	if (isFile) {
	    xmlData = getFileData(filename);
	} else {
	    xmlData = getDialData(filename);
	}	
	// Perform the discovery operation
	discover(xmlData, filename, devicesDir, LunHandler);
    }	


    /**
     *	Discover initiates the discovery of devices based on the xmlData
     *	coming from either a file or from a discovery host.
     *
     *  @param		xmlData		byte buffer from a file/host.
     *  @param		filename	name of input file (or) localhost.
     *  @param		devicesDir	the directory from which the device properties
     *		files may be found.
     *  @param		luns		lun() routine is passed each LUN data
     *		entity.
     *
     **/

    public void discover (byte[] xmlData, 
			  String filename,
			  String devicesDir,
			  DiscLunHandler luns) {

	// A null filename is reported as localhost. This name is passed to every claim and instance-id
	// lookup for the run.
	m_hostname = (filename==null) ? "localhost" : filename; 
	m_lunHandler = luns;
	// beginDiscovery is signalled before the property files are loaded. Both outcomes below signal
	// endDiscovery, the failure path just before the process exits.
	m_lunHandler.beginDiscovery ();

	// Load the property list
	m_pl = loadProperties (devicesDir + "/properties");
	// Load the ScsiModelDiscovery classes
	m_smd = loadDiscoveryClasses();

	// parseXML rethrows only SAXException. Any other parse failure is logged there and then ends
	// here as a normal run.
	try {
            parseXML( xmlData ); 
	    m_lunHandler.endDiscovery ();
	} catch (Exception e) {
	    log(536870944, ERROR + "Parser Error, stack trace follows");
	    logStackTrace(e);
	    m_lunHandler.endDiscovery ();
	    log(536870944, ERROR + " Exiting");
	    System.exit(1);
	}
    }


    /** 
     *	End of document; nothing to do.
     **/  
    
    public void endDocument () throws SAXException {
    }



    // connect to dial service and get data
    protected byte[] getDialData (String filename) {

	HostDiscovery disc = (HostDiscovery)
	    connectTo (filename, "HP SAN Manager HostAgent", "Dial_IfServer");

	if (disc == null) {
            log(536870944, ERROR + " Connection to \"" + filename + "\" failed");
            log(536870944, ERROR + " Exiting");
	    System.exit(1);
	}
	try {
	    // The version result is unused. A remote failure here still exits before any host data is
	    // fetched.
	    disc.getVersion();
	    return disc.getHostData();
	}
	catch (Exception ex) {
            log(536870944, ERROR + "Exception in getDialData, " +
		    "stack trace follows");
	    logStackTrace (ex);
            log(536870944, ERROR + " Exiting");
	    System.exit(1);
	}
	// Reached only to satisfy the compiler, because System.exit does not return normally.
	return null;
    }


    // just read the data directly from the file
    protected byte[] getFileData (String filename) {
	// A missing or unreadable file exits the process, so nothing is returned to the caller in that
	// case.
	try {
            File file = new File(filename);
            int size = (int) file.length();
            FileInputStream in = new FileInputStream (filename);
	    byte[] buffer = new byte[size];
	    in.read (buffer, 0, size);
	    return buffer;
	}
	catch (Exception ex) {
            log(536870944, ERROR + "Exception in getFileData, " +
		    "stack trace follows");
	    logStackTrace (ex);
            log(536870944, ERROR + " Exiting");
	    System.exit(1);
	}
	return null;
    }


    /**
     * Returns the index of the first property file whose discovery class claims the LUN, or -1
     * when none does. The order of m_pl decides which of several claimants wins. m_smd must be
     * built from the same m_pl so the indexes line up.
     */
    public int identify(String host, String hwPath, String vendor,
			String product, String serialNo, String revision) {

	int indexmax = m_pl.getCount();
        for (int i = 0; i < indexmax; i++) {

            Properties Props = m_pl.getProperties(i);

	    // skip missing property sets
	    if (Props == null) {
		continue;
	    }

	    ScsiModelDiscovery smd = m_smd[i];
	    // may get here if class not found
	    if (smd == null) {
		continue;
	    }
            if (smd.isClaimed(Props, host, hwPath, vendor, product,
                    serialNo, revision)) {

                return i;
            }
    	}
	return -1;
    } 


   /** 
    * Discard whitespace in the XML.
    * @param ch the chararacters from the XML document. 
    * @param start the start position in the array.
    * @param length the number of characters to be read from 
    * the array.
    */   
    
   public void characters (char[] ch, 
                           int start, 
                           int length) throws SAXException {
   }    
   

   /** Discard ignorable whitespace in the XML.
    * @param ch the chararacters from the XML document. 
    * @param start the start position in the array.
    * @param length the number of characters to be read from 
    * the array.
    */     
   
   public void ignorableWhitespace (char[] ch, 
                                    int start, 
                                    int length) throws SAXException {
   }

    /** Process an instruction in the XML document.
    * @param target the String that defines the target of the
    *  instruction.
    * @param data the String that contains the data for the 
    * processing instruction.
    */  
   
   public void processingInstruction(java.lang.String target, 
                                     java.lang.String data) 
                                            throws SAXException {
   }


    /** Start document parsing.
    * @param locator the instance of the Locator class that can be 
    * used to obtain the location of XML document events.
    */  
   
   public void setDocumentLocator (org.xml.sax.Locator locator) {
                 this.m_locator = locator;
    }
   

   /** Actually start parsing the XML document.
    */  
   
   public void startDocument () throws SAXException {
   }


   /** Process the tags contained in the XML document. 
    * @param name the tag contained in the XML document.
    * @param attrs attributes contained in the XML document.
    */  
   
   public void startElement (String name, 
                             AttributeList attrs) throws SAXException {


	String instanceId = null;

	// Only LunEntity elements are handled. A LUN that no class claims, or whose instance id comes
	// back null, is dropped without a callback.
	if (name.equals ("LunEntity")) {

	    // Find the property file whose discovery class claims this LUN.
            int index = identify (m_hostname, 
		attrs.getValue ("LunName"),
                attrs.getValue ("VendorId"),
                attrs.getValue ("ProductId"),
                attrs.getValue("SerialNumber"), 
                attrs.getValue("ProductRevision"));

	    if (index >= 0) {
        	// getInstanceId receives the same attribute values that the claiming isClaimed call
        	// saw.
        	instanceId = m_smd[index].getInstanceId (m_pl.getProperties (index),
		     m_hostname,
                     attrs.getValue("LunName"), 
                     attrs.getValue("VendorId"),
                     attrs.getValue("ProductId"),
                     attrs.getValue("SerialNumber"), 
                     attrs.getValue("ProductRevision"));
	    }

            if (index >= 0 && instanceId != null) {


		//	Store the above properties in a Dictionary so that
		//	the value can be readily extracted.

    		Properties jbodProps =  new Properties();
	        // Allow LunHandler to determine the displayType
    		jbodProps.put ("PropertyFileName", m_pl.getFilename (index));
    		// Both keys are set before the attributes are copied, so a LUN attribute named
    		// PropertyFileName or InstanceId would replace them.
    		jbodProps.put ("InstanceId", instanceId);

		// pass entire LUN entity to the handler
		for (int i = 0; i < attrs.getLength (); i++) {
                    String qName = attrs.getName (i);
                    String value = attrs.getValue (i);
		    
		    jbodProps.put (qName, value);
		}

                // The handler receives a fresh Properties object for each LUN.
                m_lunHandler.lun (jbodProps);

            }
        }
    }


   /** Process the namespace prefixes in the XML document.  
    * @param prefix the prefix for the element and attribute 
    * namespace names.
    * @param url the element and attribute namespace 
    * full uri.
    */   
   
   public void startPrefixMapping(java.lang.String prefix,
                                  java.lang.String url) throws SAXException {
    }


   /** Process the endPrefix in the XML document.
    * @param prefix the prefix for the element and attribute 
    * namespace names.
    */  
   
    public void endPrefixMapping(java.lang.String prefix) throws SAXException {
    }


   /**  Complete parsing of this element. Class does nothing in 
    * this method.
    * @param name the tag contained in the XML document.
    */  
   
    public void endElement(java.lang.String name) throws SAXException {
    }

   
    /** Skip entities in the XML document.  Class does nothing in 
    * this method.
    * @param name the tag contained in the XML document.
    */  
   
   public void skippedEntity(java.lang.String name) throws SAXException {
   }  


    // loads the discovery classes for each property file
    // log errors as encountered
    protected ScsiModelDiscovery[] loadDiscoveryClasses () {
        
        // The result runs parallel to m_pl: slot i holds the discovery object for property file i,
        // or null if its class could not be loaded.
        ScsiModelDiscovery smdList[] =
            new ScsiModelDiscovery[m_pl.getCount()];

	int indexmax = m_pl.getCount();
        for (int i = 0; i < indexmax; i++) {
            java.util.Properties props = m_pl.getProperties (i);
            java.lang.String smdClass = props.getProperty ("ScsiModelDiscoveryClass");
            // A missing or empty ScsiModelDiscoveryClass falls back to the standard discovery
            // class.
            if (smdClass == null || smdClass.equals (""))
		smdClass = "com.hp.sanmgr.discovery.StdModelDiscovery";
            
            try {
                smdList[i] = (ScsiModelDiscovery) loadObject (smdClass);
            }
            catch (Exception ex) {
                log(536870944, ERROR + "Exception in loadDiscoveryClasses");
                log(536870944, ERROR + "Property file: " + m_pl.getFilename (i));
                logStackTrace(ex);
                smdList[i] = null;
            }
        }
        return smdList;
    }
    
    
    /**
     * Creates an instance through a declared no-argument constructor. Every failure, including a
     * missing constructor, surfaces as ClassNotFoundException, so callers handle a single type.
     */
    protected java.lang.Object loadObject (java.lang.String className) 
	throws java.lang.ClassNotFoundException {
        java.lang.Class classDef = java.lang.Class.forName(className);
        
        try {
            java.lang.reflect.Constructor[] cons = 
                classDef.getDeclaredConstructors();
            for (int i = 0; i < cons.length; i++) {   // Search for default constructor
                java.lang.Class[] parms = cons[i].getParameterTypes();
                if (parms.length == 0) {     // Must have null constructor
                    return cons[i].newInstance();          // Return new instance of requested object
                }
            }
            java.lang.String msg = "No valid constructor in \"" + className + "\"";
            throw new java.lang.ClassNotFoundException (msg);
        }

        catch (java.lang.ClassNotFoundException e)  {
	    // Rethrown as is, so the no-constructor message is not wrapped again by the general catch
	    // below.
	    throw e;
        }


        catch (Exception e) {
	    throw new java.lang.ClassNotFoundException (e.toString());
        }
    }
    
    
    /**
     * Load errors are logged, not thrown. The list may be empty, and then no LUN can be claimed.
     */
    protected PropertyList loadProperties (String dirName)  {
        log(32, ("Property directory: " + dirName));
        PropertyList pl = new PropertyList();
        try {
	     pl.load (dirName, ".def");
	}
        catch (Exception e) {
            log(536870944, ERROR + "Exception in loadProperties, directory " + dirName);
	    logStackTrace(e);
        }
        if (pl.getCount() == 0) {
            log(536870944, ERROR + " No properties found in " + dirName);
        }
        else {
            log(32, pl.getCount() + " property files loaded.");
	}
	return pl;
    }

    protected void log(int msgLevel, String msg) {
	GTrace.trace (this, msgLevel, msg);
    }

    protected void logStackTrace(Exception ex) {
	GTrace.trace (ex, this, 268435488, "Discovery Stack Trace:");
    }


   /** Parse the XML doucment.
    * @param xmlData XML data to be parsed.
    * @exception SAXException the XML data is malformed or truncated.
    */  
   
   public void parseXML (byte[] xmlData) throws SAXException {
    
    javax.xml.parsers.SAXParser parser = null;

    try {
        java.io.ByteArrayInputStream byteStream =
	new java.io.ByteArrayInputStream (xmlData);
        InputSource inSrc = new InputSource (byteStream);
	javax.xml.parsers.SAXParserFactory spf =
        javax.xml.parsers.SAXParserFactory.newInstance();
        // do not resolve external entities or load an external DTD from the input
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // If any setFeature call above is rejected, parsing is skipped entirely and the catch
        // below handles the failure.
        parser = spf.newSAXParser();
        Parser xmlParser;

        // The SAX1 Parser is used because this class implements the SAX1 DocumentHandler
        // callbacks.
        xmlParser = parser.getParser();
        xmlParser.setDocumentHandler (this);

        xmlParser.parse(inSrc);
    }

    catch (Exception error) {
	log(536870944, ERROR + "Exception in parseXML, stack trace follows");
	logStackTrace(error);
	// Only SAXException propagates. Other exceptions are logged and swallowed, so the caller sees
	// a normal return.
	if (error instanceof SAXException)
	    throw (SAXException) error;
    }

   }

    // Simple print statement for debug

    protected static void say (String msg) {
	System.out.println ("Discovery: " + msg);
        return;
    }
}
