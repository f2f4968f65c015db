package com.eg.cli;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/* runs a command and returns what it printed */
class Console {

	static String capture(Runnable command) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			command.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
