/*
 * Runs command classes by name through their main methods against the manager process that
 * ManagerStubProcess starts, using an account saved once before the tests. It checks the printed
 * lines and the logs written under CLIConfigInfo.CLI_Install_Dir. The manager answers a plain
 * request with "Result : <element> <action> done with {params}", so the expected prefix ties each
 * command to the element and action it sends. Bulk files are checked for their summary and
 * per-entry results, and a listing for its column alignment.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/* the manager commands as bin/eGCLI starts them, against the stand-in manager; each path here closes its logs */
public class ManagerCommandTest {

	/**
	 * The class rule starts the manager once for the class and destroys it after the last test;
	 * false selects plain HTTP.
	 */
	@ClassRule
	public static ManagerStubProcess manager = new ManagerStubProcess(false);

	@BeforeClass
	public static void saveAccount() {
		// The saved account needs the manager's port, which is known only after the rule's
		// before() has run; class rules wrap BeforeClass, so before() comes first.
		manager.saveAccount("stubbed", "secret");
	}

	/**
	 * Invokes com.eg.cli.<command>.main with -managerID stubbed ahead of the options and returns
	 * everything printed. Any reflection failure, including the command's own exception as the
	 * cause, is rethrown unchecked.
	 */
	static String run(String command, String... options) {
		List<String> args = new ArrayList<>(Arrays.asList("-managerID", "stubbed"));
		args.addAll(Arrays.asList(options));
		return Console.capture(() -> {
			try {
				// The cast to Object passes the array as the single argument instead of spreading
				// it over invoke's varargs.
				Class.forName("com.eg.cli." + command).getMethod("main", String[].class).invoke(null, (Object)args.toArray(new String[0]));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void eachCommandSendsItsElementActionAndOptions() throws Exception {
		// Each row holds the class name, the element and action expected in the result, then
		// option pairs as typed.
		String[][] commands = {
			{"DelComponent", "Component delete", "-componentname", "c1", "-componenttype", "Web_server"},
			{"DelExternalAgent", "ExternalAgent delete", "-agentname", "a1"},
			{"DelRemoteAgent", "RemoteAgent delete", "-agentname", "r1"},
			{"DeleteGroup", "Group delete", "-groupname", "g1,g2"},
			{"DeleteMaintenancePolicy", "MaintenancePolicy deletePolicy", "-policyname", "p1"},
			{"DeleteMaintenancePolicyGroup", "MaintenancePolicy deletePolicyGroup", "-groupname", "pg1"},
			{"DeleteQuickMaintenancePolicy", "MaintenancePolicy deleteQuickPolicy", "-policyname", "q1", "-allpolicies", "yes"},
			{"DeleteUser", "UserMgmt Delete", "-userid", "u1"},
			{"DeleteZone", "Zone delete", "-zonename", "z1"},
			{"DisableTests", "EnableDisableTests disable", "-componenttype", "Web_server", "-tests", "Http,Ping"},
			{"DissociateElementsToUser", "UserMgmt UserDissociateElement", "-userid", "u1", "-elementtype", "zone", "-elements", "z1"},
			{"EnableTests", "EnableDisableTests enable", "-componenttype", "Web_server", "-testtype", "Performance", "-tests", "Http"},
			{"ExcludeComponentsForTest", "IncludeExcludeComponents exclude", "-componenttype", "Web_server", "-testname", "Http", "-componentname", "c1"},
			{"ExcludeTestsForComponent", "IncludeExcludeComponents excludeTests", "-componenttype", "Web_server", "-componentname", "c1", "-testname", "Http,Ping"},
		};
		for (String[] command : commands) {
			String out = run(command[0], Arrays.copyOfRange(command, 2, command.length));
			// Passing the output as the assertion message shows what was printed when a check
			// fails.
			assertTrue(out, out.startsWith("Result : " + command[1] + " done with {"));
			for (int i = 2; i < command.length; i += 2) {
				// The manager prints the parameters as a map, so each option must appear as
				// name=value without its dash; for example, -zonename z1 gives zonename=z1.
				assertTrue(out, out.contains(command[i].substring(1) + "=" + command[i + 1]));
			}
		}
		// CLILog0.log is expected to hold each run's arguments as a list and the XML that was
		// sent; the DeleteZone row is used to check both.
		List<String> log = Files.readAllLines(new File(CLIConfigInfo.CLI_Install_Dir, "logs/CLILog0.log").toPath());
		assertTrue(log.contains("[-managerID, stubbed, -zonename, z1]"));
		assertTrue(log.stream().anyMatch(line -> line.startsWith("XML :") && line.contains("<Zone action=\"delete\"><Element>")
				&& line.contains("<zonename>z1</zonename>")));
		// NewLine and LogTime are markers that CLILogFormatter turns into a line break and a time,
		// so neither may appear as a line of its own.
		assertFalse(log.contains("NewLine") || log.contains("LogTime"));
	}

	@Test
	public void bulkFileResultsArePrintedAndLogged() throws Exception {
		File csv = File.createTempFile("zones", ".csv");
		// In the CSV layout the manager reads, a title comes first, then element and action, then
		// the column name, then one value per row, so z1 and z2 become two entries.
		Files.write(csv.toPath(), Arrays.asList("Delete zones", "Zone,delete", "zonename", "z1", "z2"));
		File xml = File.createTempFile("zones", ".xml");
		// The second element has an empty zonename, which the manager counts as a failed entry.
		Files.write(xml.toPath(), Arrays.asList("<Zone action=\"delete\">", "<Element><zonename>z3</zonename></Element>",
				"<Element><zonename></zonename></Element>", "</Zone>"));

		String out = run("DeleteZone", "-file", csv.getPath());
		assertTrue(out, out.startsWith("Result : Zone delete: 2 entries, 2 done, 0 failed"));
		assertTrue(out, out.contains("Result : Zone delete done with {zonename=z1}"));
		assertTrue(out, out.contains("Result : Zone delete done with {zonename=z2}"));
		// The manager puts a row label before each result; the label is expected in the log but
		// not on the console.
		assertFalse(out, out.contains("Row 1"));

		out = run("DeleteZone", "-file", xml.getPath());
		assertTrue(out, out.startsWith("Result : Zone delete: 2 entries, 1 done, 1 failed"));
		assertTrue(out, out.contains("Result : Zone delete done with {zonename=z3}"));
		assertTrue(out, out.contains("Error : Parameter zonename does not hold a value."));
		// The output is expected to name this managerID's log file.
		assertTrue(out, out.contains("logs/stubbedLog0.log"));

		String log = new String(Files.readAllBytes(new File(CLIConfigInfo.CLI_Install_Dir, "logs/stubbedLog0.log").toPath()));
		// In the log, each entry label follows an @#@ marker and comes before its result,
		// separated by \n.
		assertTrue(log, log.contains("@#@Row 2\nResult : Zone delete done with {zonename=z2}"));

		// An XML file for Zone given to DeleteGroup is expected to produce only this one error
		// line.
		assertEquals("Error : The command does not match with file." + System.lineSeparator(), run("DeleteGroup", "-file", xml.getPath()));
	}

	@Test
	public void listingIsPrintedAsATable() {
		// The request is built directly on CLIClientBase. The show action makes the manager answer
		// with a header row of names and a row of values.
		CLIClientBase listing = new CLIClientBase();
		listing.setArgs(new String[] {"-managerID", "stubbed", "-componentname", "c1"});
		listing.setElement("Component");
		listing.setElementType("Agent");
		listing.setAction("show");
		String[] lines = Console.capture(listing::doExecute).split("\\R");
		// Columns are split on runs of two or more spaces, which CLIValidator's padding puts
		// between fields.
		List<String> names = Arrays.asList(lines[0].split("\\s{2,}"));
		List<String> values = Arrays.asList(lines[1].split("\\s{2,}"));
		assertEquals("c1", values.get(names.indexOf("componentname")));
		// Each value must start at the same offset as its column name.
		assertEquals(lines[0].indexOf("componentname"), lines[1].indexOf("c1"));
	}
}
