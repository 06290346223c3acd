package com.hp.sanmgr.cs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 *	Stand-in for the SAN manager's PropertyList: the property files of a
 *	directory, in the order of their names.
 **/

public class PropertyList {

    private List<String> m_filenames = new ArrayList<String>();
    private List<Properties> m_properties = new ArrayList<Properties>();

    // loads each file of dir whose name ends in ext
    public void load (String dir, String ext) throws IOException {
	File files[] = new File (dir).listFiles();
	if (files == null) {
	    throw new IOException ("Cannot read directory " + dir);
	}
	Arrays.sort (files);
	for (File file : files) {
	    if (! file.getName().endsWith (ext)) {
		continue;
	    }
	    Properties props = new Properties();
	    try (FileInputStream in = new FileInputStream (file)) {
		props.load (in);
	    }
	    m_filenames.add (file.getName());
	    m_properties.add (props);
	}
    }

    public int getCount () {
	return m_properties.size();
    }

    public Properties getProperties (int index) {
	return m_properties.get (index);
    }

    public String getFilename (int index) {
	return m_filenames.get (index);
    }
}
