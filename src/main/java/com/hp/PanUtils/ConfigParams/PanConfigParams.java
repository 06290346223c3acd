package com.hp.PanUtils.ConfigParams;

/**
 *	PanConfigParams gives the configuration values of the PAN components:
 *	each is a Java system property (-Dkey=value).
 **/

public class PanConfigParams {

    public static String getKeyValue (String key, String dflt) {
	// Returns dflt when the property is unset. A null key throws NullPointerException, and an
	// empty one IllegalArgumentException.
	return System.getProperty (key, dflt);
    }
}
