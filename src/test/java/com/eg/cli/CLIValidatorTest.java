/*
 * Feeds a header row and a data row whose second field holds a comma to both CLIValidator outputs,
 * and compares the printed lines exactly.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CLIValidatorTest {

	private ArrayList rows = new ArrayList(Arrays.asList("name~Hash~type", "web server~Hash~Apache, Tomcat"));

	@Test
	public void listingIsShownAsAlignedColumns() {
		String out = Console.capture(() -> new CLIValidator().showInTabularFormat(rows));
		String[] lines = out.split("\\R");
		assertEquals("name        type", lines[0]);
		assertEquals("web server  Apache, Tomcat", lines[1]);
	}

	@Test
	public void listingIsShownAsCSV() {
		String out = Console.capture(() -> new CLIValidator().showInCSVFormat(rows));
		// Only the field with a comma is quoted, and each line ends in the platform separator
		// written by println.
		assertEquals("name,type" + System.lineSeparator() + "web server,\"Apache, Tomcat\"" + System.lineSeparator(), out);
	}
}
