package com.eg.cli;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/* writes each message as it is: NewLine makes a line break, LogTime the time of the record */
public class CLILogFormatter extends Formatter {

	public String format(LogRecord record) {
		String message = formatMessage(record);
		// No line separator is added to any record, so a line ends only where NewLine is logged.
		// LogTime also ends no line.
		if ("NewLine".equals(message)) {
			return System.getProperty("line.separator");
		}
		if ("LogTime".equals(message)) {
			return new Date(record.getMillis()).toString();
		}
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(sw));
			message += System.getProperty("line.separator") + sw;
		}
		return message;
	}
}
