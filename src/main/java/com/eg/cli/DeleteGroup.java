/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * Group, Element and delete; shorter input prints usage only.
 */
package com.eg.cli;

public class DeleteGroup  extends CLIClientBase {
	public DeleteGroup() {
		super();
	}


	public DeleteGroup(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("Group");
		setElementType("Element");
		setAction("delete");
		doExecute();
	}


	public static void main(String[] clargs) {
		if (clargs.length < 4)
		{
			StringBuffer sb = new StringBuffer("Usage > eGCLI DeleteGroup ");
			sb.append("-managerID <Manager ID> -groupname <Group name[,Group name,..]>");
			sb.append("\n");
			System.out.println(sb.toString());
			return;
		}
		new DeleteGroup(clargs);
	}

}
