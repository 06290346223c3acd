package com.hp.jcore.framework;

import com.hp.jcore.util.ProfileDictionary;

/**
 *	Stand-in for JCore's ServiceDescriptor: the values that name the JCore
 *	server to log on to (SERVER_HOST; SERVICE_NAME is not checked).
 **/

public class ServiceDescriptor extends ProfileDictionary {
}
