package com.hp.PanDevice.discovery;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Dial files for the tests: the README's sample, and files written from
 * the attributes of their LunEntity elements.
 */
class DialFile {

	/**
	 * Resolved against the working directory, so the tests must run from the folder that holds
	 * example/.
	 */
	static final String EXAMPLE = new File("example/dial.xml").getAbsolutePath();

	static String write(String... lunEntities) throws IOException {
		File file = File.createTempFile("dial", ".xml");
		file.deleteOnExit();
		StringBuffer xml = new StringBuffer("<HostData>\n");
		for (String lun : lunEntities) {
			// Each argument is the attribute text of one LUN: "LunName='/dev/x'" gives <LunEntity
			// LunName='/dev/x'/>, and no arguments give an empty HostData.
			xml.append("<LunEntity ").append(lun).append("/>\n");
		}
		Files.write(file.toPath(), xml.append("</HostData>\n").toString().getBytes());
		return file.getAbsolutePath();
	}
}
