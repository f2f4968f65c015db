/*
 * With at least two arguments the constructor runs doExecute as UserMgmt, User and Delete;
 * otherwise only usage is printed.
 */
package com.eg.cli;

public class DeleteUser extends CLIClientBase {
	public DeleteUser() {
		super();
	}


	public DeleteUser(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("UserMgmt");
		setElementType("User");
		setAction("Delete");
		doExecute();
	}


	public static void main(String[] clargs) {
		if (clargs.length < 2)
		{
			System.out.println("Usage > eGCLI DeleteUser -managerid <Manager ID> -userid <User ID> ");
			return;
		}
		new DeleteUser(clargs);
	}

}
