package com.eg.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;

/* the stand-in manager of stubs/, started as the README starts it, on a free loopback port, user admin,
 * password secret; over HTTPS with a keystore made by keytool when asked */
class ManagerStubProcess extends ExternalResource {

	private boolean https;
	private Process process;
	private int port;

	ManagerStubProcess(boolean https) {
		this.https = https;
	}

	protected void before() throws Exception {
		String java = System.getProperty("java.home") + "/bin/";
		// Runs the single-file source with the same JDK as the tests; port 0 lets the process pick
		// a free port.
		List<String> command = new ArrayList<>(Arrays.asList(java + "java", "stubs/ManagerStub.java", "0", "admin", "secret"));
		if (https) {
			File keystore = new File("target/manager-test.p12");
			// An old keystore is removed first, since keytool -genkeypair fails on an alias that
			// already exists.
			keystore.delete();
			new ProcessBuilder(java + "keytool", "-genkeypair", "-alias", "manager", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
					"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "changeit").inheritIO().start().waitFor();
			command.addAll(Arrays.asList(keystore.getPath(), "changeit"));
		}
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the first line is printed; it ends in the port, so "listening on port
		// 51234" gives 51234.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	protected void after() {
		process.destroy();
	}

	int getPort() {
		return port;
	}

	/* saves (anew) an account for this manager with AddAccount */
	void saveAccount(String managerID, String password, String... options) {
		// Deleted first because AddAccount will not save over an existing account.
		new File(CLIConfigInfo.Accounts_File_Dir, managerID + CLIConfigInfo.suffix).delete();
		List<String> args = new ArrayList<>(Arrays.asList("-managerID", managerID, "-mgrip", "127.0.0.1",
				"-mgrport", String.valueOf(port), "-user", "admin", "-pwd", password));
		args.addAll(Arrays.asList(options));
		Console.capture(() -> AddAccount.main(args.toArray(new String[0])));
	}
}
