/*
 * Command-line entry that, with at least four arguments, runs doExecute from the constructor as
 * ExternalAgent, Agent and delete; otherwise it prints usage only.
 */
package com.eg.cli;

public class DelExternalAgent extends CLIClientBase {
	public DelExternalAgent() {
		super();
	}


	public DelExternalAgent(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("ExternalAgent");
		setElementType("Agent");
		setAction("delete");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI DelExternalAgent -agentname <Agent name> -managerID <ManagerID>");
			return;
		}
		new DelExternalAgent(clargs);
	}
}
