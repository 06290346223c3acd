package com.hp.jcore.util;

import java.util.Properties;

/**
 *	Stand-in for JCore's ProfileDictionary: named string values.
 **/

public class ProfileDictionary {

    private Properties m_values = new Properties();

    public void setStringValue (String key, String value) {
	m_values.setProperty (key, value);
    }

    public String getStringValue (String key) {
	return m_values.getProperty (key);
    }
}
