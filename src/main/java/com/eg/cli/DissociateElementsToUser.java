/*
 * Command-line entry that, given at least two arguments, runs doExecute from the constructor as
 * UserMgmt, User and UserDissociateElement; with fewer it prints the usage text only.
 */
package com.eg.cli;

public class DissociateElementsToUser extends CLIClientBase {
	public DissociateElementsToUser() {
		super();
	}


	public DissociateElementsToUser(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("UserMgmt");
		setElementType("User");
		setAction("UserDissociateElement");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 2)
		{
			System.out.println("Usage > eGCLI DissociateElementsToUser -managerid <Manager ID> -userid <User ID> -elementtype <Element type> <[-elements <Element name1[,Element name2,..]>] > ");
			return;
		}
		new DissociateElementsToUser(clargs);
	}
}
