/*
 * Runs AddAccount and DeleteAccount through their main methods, with their output captured by
 * Console, and checks the files they leave under CLIConfigInfo.Accounts_File_Dir. The tests share
 * that folder and use distinct managerIDs. Each test that saves a file removes it at its end.
 */
package com.eg.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

public class AccountTest {

	private File accountFile(String managerID) {
		return new File(CLIConfigInfo.Accounts_File_Dir, managerID + CLIConfigInfo.suffix);
	}

	@Test
	public void savedAccountIsReadBackAndDeleted() throws Exception {
		Console.capture(() -> AddAccount.main(new String[] {"-managerID", "saved", "-mgrip", "127.0.0.1",
				"-mgrport", "7077", "-user", "admin", "-pwd", "secret", "-ssl", "yes"}));
		String content = new String(Files.readAllBytes(accountFile("saved").toPath()));
		// The raw file must not contain any of the plain values, because every key and value is
		// written encrypted.
		assertFalse(content.contains("admin") || content.contains("secret") || content.contains("127.0.0.1"));

		Hashtable credentials = CLIConfigInfo.getCredentials("saved");
		assertEquals("127.0.0.1", credentials.get("mgrip"));
		assertEquals("7077", credentials.get("mgrport"));
		assertEquals("admin", credentials.get("user"));
		assertEquals("secret", credentials.get("pwd"));
		assertEquals("yes", credentials.get("ssl"));
		assertEquals(System.getProperty("user.name"), credentials.get("systemuser"));

		// DeleteAccount gets two comma-separated IDs and is expected to report each one; the
		// second was never saved.
		String out = Console.capture(() -> DeleteAccount.main(new String[] {"-managerID", "saved,neversaved"}));
		assertTrue(out.contains("saved deleted successfully."));
		assertTrue(out.contains("neversaved account does not exist."));
		assertFalse(accountFile("saved").exists());
	}

	@Test
	public void missingOptionPrintsUsageAndSavesNothing() {
		String out = Console.capture(() -> AddAccount.main(new String[] {"-managerID", "partial", "-mgrip", "127.0.0.1",
				"-mgrport", "7077", "-user", "admin"}));
		assertTrue(out.startsWith("USAGE:"));
		assertFalse(accountFile("partial").exists());
	}

	@Test
	public void restrictedAccountOfAnotherUserIsKept() throws Exception {
		String user = System.getProperty("user.name");
		// user.name is switched while saving so the account records a different systemuser.
		// Restoring it in finally keeps later commands running as the real user.
		System.setProperty("user.name", "someoneelse");
		try {
			Console.capture(() -> AddAccount.main(new String[] {"-managerID", "restricted", "-mgrip", "127.0.0.1",
					"-mgrport", "7077", "-user", "admin", "-pwd", "secret", "-allowallusers", "no"}));
		} finally {
			System.setProperty("user.name", user);
		}
		String out = Console.capture(() -> DeleteAccount.main(new String[] {"-managerID", "restricted"}));
		// With allowallusers set to no and a different saved systemuser, the delete is expected to
		// be refused and the file kept.
		assertTrue(out.contains("restricted account not deleted properly."));
		assertTrue(accountFile("restricted").exists());

		// A second save under the same ID must not replace the file, so the systemuser from the
		// first save stays.
		out = Console.capture(() -> AddAccount.main(new String[] {"-managerID", "restricted", "-mgrip", "127.0.0.1",
				"-mgrport", "7077", "-user", "admin", "-pwd", "secret"}));
		assertTrue(out.contains("restricted account already exists."));
		assertEquals("someoneelse", CLIConfigInfo.getCredentials("restricted").get("systemuser"));
		// The file is removed directly because DeleteAccount refuses this account for the current
		// user.
		accountFile("restricted").delete();
	}
}
