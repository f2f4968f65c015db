/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * Zone, Element and delete; shorter input prints usage only.
 */
package com.eg.cli;

public class DeleteZone extends CLIClientBase {
	public DeleteZone() {
		super();
	}


	public DeleteZone(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("Zone");
		setElementType("Element");
		setAction("delete");
		doExecute();
	}


	public static void main(String[] clargs) {
		if (clargs.length < 4)
		{
			StringBuffer sb = new StringBuffer("Usage > eGCLI DeleteZone ");
			sb.append("-managerID <Manager ID> -zonename <Zone name[,Zone name,..]>");
			sb.append("\n");
			System.out.println(sb.toString());
			return;
		}
		new DeleteZone(clargs);
	}

}
