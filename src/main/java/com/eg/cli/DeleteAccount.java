/*
 * Deletes locally saved account files for comma-separated manager IDs, skipping any ID whose
 * stored credentials CLIConfigInfo.isValidCurrentUser rejects.
 */
package com.eg.cli;

import java.io.File;
import java.util.StringTokenizer;

public class DeleteAccount {

	public static void main(String[] clargs) {
		String managerID = "";
		// Accepts exactly two arguments: the -managerID flag in any letter case and a non-empty
		// value.
		if (clargs.length == 2 && clargs[0].equalsIgnoreCase("-managerID") && clargs[1].length() != 0 ) {
			System.out.println();
			File savedManagerID = null;
			StringTokenizer st = null;
			try {
				// StringTokenizer drops empty tokens, so "a,,b" handles a and b only, each with
				// its own message.
				st = new StringTokenizer(clargs[1],",");
				while(st.hasMoreTokens()){
					managerID = st.nextToken();

					String managerIdName = managerID+CLIConfigInfo.suffix;
					savedManagerID = new File(CLIConfigInfo.Accounts_File_Dir+CLIConfigInfo.separator+managerIdName);
					// Strips the appended suffix again so messages show the ID as given.
					int index = managerIdName.lastIndexOf(CLIConfigInfo.suffix);
					if(index != -1){
						managerIdName = managerIdName.substring(0,index);
					}

					if(savedManagerID.exists()){
						if(CLIConfigInfo.isValidCurrentUser(CLIConfigInfo.getCredentials(managerID)) == false){
							System.out.println(managerIdName+" account not deleted properly.");
							System.out.println("Possible Reason: Current user does not have privilege to delete this account.");
							System.out.println();
							continue;
						}
						if(savedManagerID.delete()) {
							System.out.println(managerIdName+" deleted successfully.");
						} else {
							System.out.println(managerIdName+" account not deleted properly.");
						}
						System.out.println();
					}else{
						System.out.println(managerIdName+" account does not exist.");
						System.out.println();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("USAGE:");
			System.out.println();
			System.out.println("eGCLI DeleteAccount -managerID <managerID[,managerID,.......]>");
		}
	}

}
