package com.eg.cli;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/* HTTPS to the stand-in manager, with a keystore made by keytool */
public class SslTest {

	private static ManagerStubProcess manager;

	@BeforeClass
	public static void startManager() throws Exception {
		File keystore = new File("target/manager-test.p12");
		keystore.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "manager",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
				"-storepass", "changeit").inheritIO().start();
		assertTrue(keytool.waitFor() == 0);
		manager = new ManagerStubProcess(keystore.getPath(), "changeit");
		manager.saveAccount("secured", "secret", "-ssl", "yes");
	}

	@AfterClass
	public static void stopManager() {
		manager.stop();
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
			if (line.startsWith("https.protocols=")) {
				protocols = line.substring("https.protocols=".length());
			}
		}
		String out = Console.capture(() -> EgCLISSL.main(new String[0]));
		assertTrue(out, protocols != null && out.startsWith(protocols + " ") && !out.contains("Exception"));
	}
}
