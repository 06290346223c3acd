package com.hp.PanUtils;

/**
 *	GTrace writes the trace messages of the PAN components, one line
 *	each on standard error: the class name of the source and the message.
 **/

public class GTrace {

    public static void trace (Object src, int level, String msg) {
	// A null src prints the message with no class prefix.
	System.err.println ((src == null ? "" : src.getClass().getName() + ": ")
		+ msg);
    }

    // the message, then the stack trace of the exception
    public static void trace (Throwable ex, Object src, int level, String msg) {
	trace (src, level, msg);
	// The stack trace follows the message on standard error. A null ex throws here, after the
	// message is printed.
	ex.printStackTrace ();
    }

    // the message, then the bytes in hex
    public static void trace (Object src, int level, String msg, byte[] data) {
	StringBuffer hex = new StringBuffer (msg);
	// A null data prints the message alone; bytes { 1, -1 } append " 01 ff".
	for (int i = 0; data != null && i < data.length; i++) {
	    hex.append (String.format (" %02x", data[i]));
	}
	trace (src, level, hex.toString());
    }
}
