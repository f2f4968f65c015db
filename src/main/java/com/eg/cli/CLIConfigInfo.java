package com.eg.cli;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CLIConfigInfo {

	public static String separator = System.getProperty("file.separator");
	/**
	 * Accounts_File_Dir is built from this once, at class load, so setting CLI_Install_Dir later
	 * does not move the account folder.
	 */
	public static String CLI_Install_Dir = System.getProperty("EGCLI_INSTALL_DIR");
	public static String Accounts_File_Dir = CLI_Install_Dir + separator + "account";
	public static String suffix = ".acc";
	/* the classes that a reply read as objects may hold: the lists, tables and strings of the manager's messages */
	public static ObjectInputFilter replyFilter = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");

	/* the key of the account file's format: each key and value of a saved account is stored AES-encrypted */
	private static SecretKeySpec accountKey = new SecretKeySpec("CLIAccountFile16".getBytes(), "AES");

	/**
	 * A fresh Cipher per call, so concurrent callers never share one cipher's state.
	 */
	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, accountKey);
		return cipher;
	}

	/**
	 * Base64 keeps each result on one line and free of #, which the key#value lines of the account
	 * file rely on.
	 */
	public static String AESencrypt(String text) throws Exception {
		return Base64.getEncoder().encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
	}

	/**
	 * Throws on text that is not Base64, is not a whole number of blocks, or has padding that does
	 * not check out.
	 */
	public static String AESdecrypt(String text) throws Exception {
		return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}

	/* reads the saved account of the managerID: lines of key#value, each encrypted */
	public static Hashtable getCredentials(String managerID) throws Exception {
		Hashtable ht = new Hashtable();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new FileInputStream(Accounts_File_Dir + separator + managerID + suffix), "UTF-8"));
		try {
			String line = br.readLine();
			while (line != null) {
				// Lines with no #, or starting with one, are skipped; a line that fails to decrypt
				// ends the read with its exception.
				int index = line.indexOf("#");
				if (index > 0) {
					ht.put(AESdecrypt(line.substring(0, index).trim()), AESdecrypt(line.substring(index + 1).trim()));
				}
				line = br.readLine();
			}
		} finally {
			// Closes the file even when decrypting a line throws.
			br.close();
		}
		return ht;
	}

	/* an account saved with allowallusers no serves only the system user who saved it */
	public static boolean isValidCurrentUser(Hashtable credentials) {
		// Any other value, or none at all, lets every system user use the account.
		if ("no".equals(credentials.get("allowallusers"))) {
			return System.getProperty("user.name").equals(credentials.get("systemuser"));
		}
		return true;
	}
}
