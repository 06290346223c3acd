package com.hp.PanUtils.Message;

import java.util.ResourceBundle;

/**
 *	Message gives the texts of one resource bundle by key.
 **/

public class Message {

    private ResourceBundle m_bundle;

    public Message (String bundle) {
	// getBundle throws MissingResourceException for a missing bundle, and getStr does the same for
	// a missing key.
	m_bundle = ResourceBundle.getBundle (bundle);
    }

    public String getStr (String key) {
	return m_bundle.getString (key);
    }
}
