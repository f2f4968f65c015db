/*
 * Command-line entry that, with at least four arguments, runs doExecute from the constructor as
 * RemoteAgent, Agent and delete; otherwise it prints usage only.
 */
package com.eg.cli;

public class DelRemoteAgent extends CLIClientBase {
	public DelRemoteAgent() {
		super();
	}


	public DelRemoteAgent(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("RemoteAgent");
		setElementType("Agent");
		setAction("delete");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI DelRemoteAgent -agentname <Nick name> -managerID <Manager ID>");
			return;
		}
		new DelRemoteAgent(clargs);
	}
}
