/*
 * Command-line entry that hands its arguments to the client base, labelled Component, Agent and
 * delete, and runs doExecute inside the constructor.
 */
package com.eg.cli;

public class DelComponent extends CLIClientBase {
	public DelComponent() {
		super();
	}

	public DelComponent(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("Component");
		setElementType("Agent");
		setAction("delete");
		doExecute();
	}

	public static void main(String[] clargs) {
		// Fewer than four arguments print the usage text and send nothing.
		if (clargs.length < 4) {
			StringBuffer sb = new StringBuffer("Usage > eGCLI DelComponent ");
			sb.append("-managerID <Manager ID> -componentname <nick name> ");
			sb.append("-componenttype <Component type> ");
			sb.append("\n");
			sb.append("[-port <Port>] ");
			sb.append("\n");
			sb.append("[-sid <SID[,SID..]>] ");
			sb.append("\n");
			System.out.println(sb.toString());
			return;
		}
		new DelComponent(clargs);
	}
}
