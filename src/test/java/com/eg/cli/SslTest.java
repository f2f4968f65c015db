/*
 * Runs a command over HTTPS against a manager process that uses a keystore made by keytool. It
 * then checks that EgCLISSL prints the protocols set in lib/eg_cli_ssl.txt under the install
 * folder.
 */
package com.eg.cli;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/* HTTPS to the stand-in manager */
public class SslTest {

	@ClassRule
	public static ManagerStubProcess manager = new ManagerStubProcess(true);

	@BeforeClass
	public static void saveAccount() {
		// The -ssl yes option saves an account that connects over HTTPS.
		manager.saveAccount("secured", "secret", "-ssl", "yes");
	}

	@Test
	public void commandReachesTheManagerOverHttps() {
		String out = Console.capture(() -> DeleteZone.main(new String[] {"-managerID", "secured", "-zonename", "z1"}));
		assertTrue(out, out.startsWith("Result : Zone delete done with {"));
		assertTrue(out, out.contains("zonename=z1") && !out.contains("Exception"));
	}

	@Test
	public void settingsInForceAreReadFromTheSslFile() throws Exception {
		String protocols = null;
		for (String line : Files.readAllLines(new File(CLIConfigInfo.CLI_Install_Dir, "lib/eg_cli_ssl.txt").toPath())) {
			// If several https.protocols lines exist, the last one wins; the output must start
			// with its value followed by a space.
			if (line.startsWith("https.protocols=")) {
				protocols = line.substring("https.protocols=".length());
			}
		}
		String out = Console.capture(() -> EgCLISSL.main(new String[0]));
		assertTrue(out, protocols != null && out.startsWith(protocols + " ") && !out.contains("Exception"));
	}
}
