/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * MaintenancePolicy, Agent and deletePolicy; shorter input prints usage only.
 */
package com.eg.cli;

public class DeleteMaintenancePolicy extends CLIClientBase {
	public DeleteMaintenancePolicy() {
		super();
	}


	public DeleteMaintenancePolicy(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("MaintenancePolicy");
		setElementType("Agent");
		setAction("deletePolicy");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI DeleteMaintenancePolicy -managerid <Manager ID> -policyname <Policy name1[,Policy name2,..]> [-allpolicies <yes>]");
			return;
		}
		new DeleteMaintenancePolicy(clargs);
	}
}
