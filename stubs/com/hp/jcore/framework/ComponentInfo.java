package com.hp.jcore.framework;

/**
 *	Stand-in for JCore's ComponentInfo, which the JCore server hands to a
 *	component it starts; the stand-in server describes nothing in it.
 **/

public class ComponentInfo {
}
