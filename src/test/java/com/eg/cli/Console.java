package com.eg.cli;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/* runs a command and returns what it printed, on System.out and System.err */
class Console {

	static String capture(Runnable command) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// One buffer for both streams, so anything printed on System.err lands among the other
		// lines in the order it was printed.
		PrintStream printed = new PrintStream(bytes, true);
		System.setOut(printed);
		System.setErr(printed);
		try {
			command.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}
}
