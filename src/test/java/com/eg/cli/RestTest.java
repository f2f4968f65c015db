/*
 * Calls CLIClientBase.doExecuteForREST with a Hashtable that holds the whole request, instead of
 * an account file and options, and checks the messages it returns from the manager process.
 * execute captures what the call prints into a StringBuffer.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.junit.ClassRule;
import org.junit.Test;

/* doExecuteForREST as a caller's code uses it, against the stand-in manager */
public class RestTest {

	@ClassRule
	public static ManagerStubProcess manager = new ManagerStubProcess(false);

	private Hashtable request() {
		// The table carries the login and target: manager host, port, ssl as the string false, the
		// user name, and the password under mgrPassword.
		Hashtable ht = new Hashtable();
		ht.put("element", "Zone");
		ht.put("action", "delete");
		ht.put("managerhost", "127.0.0.1");
		ht.put("managerport", String.valueOf(manager.getPort()));
		ht.put("ssl", "false");
		ht.put("username", "admin");
		ht.put("mgrPassword", "secret");
		return ht;
	}

	private ArrayList execute(Hashtable ht, StringBuffer printed) {
		// A one-element array carries the returned list out of the lambda, which cannot assign a
		// local variable.
		ArrayList[] messages = new ArrayList[1];
		printed.append(Console.capture(() -> messages[0] = new CLIClientBase().doExecuteForREST(ht)));
		return messages[0];
	}

	@Test
	public void plainRequestReturnsTheManagersMessages() {
		Hashtable ht = request();
		// Any other key, such as zonename here, is expected to reach the manager as a parameter of
		// the element.
		ht.put("zonename", "z1");
		ArrayList messages = execute(ht, new StringBuffer());
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).toString(), messages.get(0).toString().startsWith("Result : Zone delete done with {"));
		assertTrue(messages.get(0).toString().contains("zonename=z1"));
	}

	@Test
	public void fileContentReturnsTheBulkResults() {
		StringBuffer printed = new StringBuffer();
		Hashtable ht = request();
		ht.put("fileType", "csv");
		// A bulk request carries its lines in fileContentList and its kind in fileType. Two CSV
		// rows give a summary plus two entry results, which makes three messages.
		ht.put("fileContentList", new ArrayList(Arrays.asList("Delete zones", "Zone,delete", "zonename", "z1", "z2")));
		ArrayList messages = execute(ht, printed);
		assertEquals(3, messages.size());
		assertTrue(messages.get(0).toString(), messages.get(0).toString().startsWith("Result : Zone delete: 2 entries"));

		ht.put("fileType", "xml");
		// One XML entry gives a summary and one result. The second message is the entry label and
		// the result joined by \n, as the manager returns them.
		ht.put("fileContentList", new ArrayList(Arrays.asList("<Zone action=\"delete\">",
				"<Element><zonename>z1</zonename></Element>", "</Zone>")));
		messages = execute(ht, printed);
		assertEquals(2, messages.size());
		assertEquals("Entry 1\nResult : Zone delete done with {zonename=z1}", messages.get(1));
		// printed gathers the output of both calls, and neither may show an exception or the file
		// mismatch error.
		assertFalse(printed.toString(), printed.toString().contains("Exception") || printed.toString().contains("does not match"));
		assertEquals(0, Logger.getLogger("BulkErrorLog").getHandlers().length);
	}
}
