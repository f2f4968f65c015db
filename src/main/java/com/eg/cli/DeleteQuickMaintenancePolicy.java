/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * MaintenancePolicy, Agent and deleteQuickPolicy; with fewer it prints the usage text only.
 */
package com.eg.cli;

public class DeleteQuickMaintenancePolicy extends CLIClientBase {
	public DeleteQuickMaintenancePolicy() {
		super();
	}


	public DeleteQuickMaintenancePolicy(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("MaintenancePolicy");
		setElementType("Agent");
		setAction("deleteQuickPolicy");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI DeleteQuickMaintenancePolicy -managerid <Manager ID> -policyname <Policy name1[,Policy name2,..]> [-allpolicies <yes>]");
			return;
		}
		new DeleteQuickMaintenancePolicy(clargs);
	}
}
