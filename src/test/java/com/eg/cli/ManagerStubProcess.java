package com.eg.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* the stand-in manager of stubs/, started as the README starts it, on a free loopback port, user admin, password secret */
class ManagerStubProcess {

	private Process process;
	private int port;

	ManagerStubProcess(String... keystoreAndPassword) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"stubs/ManagerStub.java", "0", "admin", "secret"));
		command.addAll(Arrays.asList(keystoreAndPassword));
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	int getPort() {
		return port;
	}

	/* saves (anew) an account for this manager with AddAccount */
	void saveAccount(String managerID, String password, String... options) {
		new File(CLIConfigInfo.Accounts_File_Dir, managerID + CLIConfigInfo.suffix).delete();
		List<String> args = new ArrayList<>(Arrays.asList("-managerID", managerID, "-mgrip", "127.0.0.1",
				"-mgrport", String.valueOf(port), "-user", "admin", "-pwd", password));
		args.addAll(Arrays.asList(options));
		Console.capture(() -> AddAccount.main(args.toArray(new String[0])));
	}

	void stop() {
		process.destroy();
	}
}
