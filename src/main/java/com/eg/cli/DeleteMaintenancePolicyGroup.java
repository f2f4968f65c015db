/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * MaintenancePolicy, Agent and deletePolicyGroup; shorter input prints usage only.
 */
package com.eg.cli;

public class DeleteMaintenancePolicyGroup extends CLIClientBase {
	public DeleteMaintenancePolicyGroup() {
		super();
	}


	public DeleteMaintenancePolicyGroup(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("MaintenancePolicy");
		setElementType("Agent");
		setAction("deletePolicyGroup");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI DeleteMaintenancePolicyGroup -managerid <Manager ID> -groupname <Group name> [-allgroups <yes>]");
			return;
		}
		new DeleteMaintenancePolicyGroup(clargs);
	}
}
