/*
 * Runs commands against the manager process with input that must be refused: an option with no
 * value, a missing bulk file, an unknown account, an account limited to another user, and a wrong
 * password. It also runs one command whose log folder cannot be created. Where the exact output is
 * compared, only the error line may be printed.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/* mistakes and refusals of the manager commands */
public class ManagerMistakeTest {

	@ClassRule
	public static ManagerStubProcess manager = new ManagerStubProcess(false);

	@BeforeClass
	public static void saveAccount() {
		manager.saveAccount("stubbed", "secret");
	}

	@Test
	public void mistakesAreReportedAndNothingIsSent() {
		assertEquals("Error : Parameter groupname does not hold a value." + System.lineSeparator(),
				ManagerCommandTest.run("DeleteGroup", "-zonename", "z1", "-groupname"));
		assertTrue(ManagerCommandTest.run("DeleteGroup", "-file", "nosuchfile.csv").startsWith("Error : File does not exist"));
		String out = Console.capture(() -> DeleteZone.main(new String[] {"-managerID", "nosuchmanager", "-zonename", "z1"}));
		assertTrue(out, out.startsWith("Error : Problem while retrieving account information"));
	}

	@Test
	public void aCommandRunsWhenItsLogCannotBeMade() throws Exception {
		String installDir = CLIConfigInfo.CLI_Install_Dir;
		// CLI_Install_Dir is a public static field, so pointing it at a plain file makes any logs
		// folder under it impossible to create. Accounts_File_Dir was built from the old value
		// when CLIConfigInfo loaded, so the account is still found.
		CLIConfigInfo.CLI_Install_Dir = File.createTempFile("install", "").getPath(); // a file, where the logs folder can't be
		try {
			String out = Console.capture(() -> DeleteZone.main(new String[] {"-managerID", "stubbed", "-zonename", "z1"}));
			assertTrue(out, out.contains("Result : Zone delete done with {"));
		} finally {
			CLIConfigInfo.CLI_Install_Dir = installDir;
		}
	}

	@Test
	public void accountsThatMayNotLogInAreRefused() {
		String user = System.getProperty("user.name");
		// The account is saved as another user with allowallusers set to no, so
		// CLIConfigInfo.isValidCurrentUser fails once the real user.name is restored.
		System.setProperty("user.name", "someoneelse");
		try {
			manager.saveAccount("restricted", "secret", "-allowallusers", "no");
		} finally {
			System.setProperty("user.name", user);
		}
		String out = Console.capture(() -> DeleteZone.main(new String[] {"-managerID", "restricted", "-zonename", "z1"}));
		assertEquals("Error : Current user authentication failed for this command." + System.lineSeparator(), out);

		// The manager compares the password it receives with its own, so an account saved with a
		// different password gets the invalid-login error.
		manager.saveAccount("wrongpassword", "guess");
		out = Console.capture(() -> DeleteZone.main(new String[] {"-managerID", "wrongpassword", "-zonename", "z1"}));
		assertTrue(out, out.startsWith("Error : Invalid user name or password"));
	}
}
