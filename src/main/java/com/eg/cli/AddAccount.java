/*
 * Saves a manager account from command-line options. main pairs each -option with the argument
 * after it and prints the usage unless every pair is known and the five required options are
 * present. It then writes each key and value AES-encrypted, one key#value line each, to a file
 * named after the managerID, and it will not overwrite a file that already exists.
 */
package com.eg.cli;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class AddAccount {

	/* the first five are required */
	private static List options = Arrays.asList(new String[] {"managerid", "mgrip", "mgrport", "user", "pwd", "ssl", "allowallusers"});

	public static void main(String[] clargs) {
		Hashtable ht = new Hashtable();
		// Arguments are read in pairs, so an odd last argument is skipped here; the length check
		// below then fails, since 11 arguments can fill at most 10 slots.
		for (int i = 0; i + 1 < clargs.length; i += 2) {
			String option = clargs[i].toLowerCase();
			// Options are matched without regard to case, so -managerID is stored as managerid. An
			// unknown option or an empty value is not stored, which leads to the usage message.
			if (option.startsWith("-") && options.contains(option.substring(1)) && clargs[i+1].length() != 0) {
				ht.put(option.substring(1), clargs[i+1]);
			}
		}
		// A repeated option keeps only one key, so this check also rejects duplicates. For
		// example, 12 arguments with one option given twice give 5 keys, and 10 != 12.
		if (clargs.length != ht.size() * 2 || !ht.keySet().containsAll(options.subList(0, 5))) {
			System.out.println("USAGE:");
			System.out.println();
			System.out.println("eGCLI AddAccount -managerID <managerID> -mgrip <Manager IP> -mgrport <Manager port> -user <User> -pwd <Password> [-ssl <yes/no>] [-allowallusers <yes/no>]");
			return;
		}
		String managerID = (String)ht.get("managerid");
		System.out.println();
		File account = new File(CLIConfigInfo.Accounts_File_Dir+CLIConfigInfo.separator+managerID+CLIConfigInfo.suffix);
		if (account.exists()) {
			System.out.println(managerID+" account already exists.");
			System.out.println("Possible Reason: Delete it with eGCLI DeleteAccount before saving it again.");
			System.out.println();
			return;
		}
		// systemuser is not an accepted option, so it always holds the OS user who runs the save.
		// CLIConfigInfo.isValidCurrentUser compares against it when allowallusers is no.
		ht.put("systemuser", System.getProperty("user.name"));
		try {
			account.getParentFile().mkdirs();
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(account), "UTF-8"));
			for (Iterator it = ht.keySet().iterator(); it.hasNext();) {
				String key = (String)it.next();
				// Lines follow the Hashtable's iteration order. getCredentials splits each line at
				// the first #, which Base64 output never contains.
				out.println(CLIConfigInfo.AESencrypt(key)+"#"+CLIConfigInfo.AESencrypt((String)ht.get(key)));
			}
			out.close();
			System.out.println(managerID+" account saved successfully.");
			System.out.println();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
