/*
 * Holds the JVM's SSL settings in static fields and applies them. The private constructor, reached
 * through getInstance, keeps the defaults or reads lib/eg_cli_ssl.txt under the EGCLI_INSTALL_DIR
 * property, picking one of two sections by whether os.name is aix. enableSSL then copies the
 * values into system properties and registers the security provider, so getInstance must run first
 * for file values to apply.
 */
package com.eg.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.KeyManagerFactory;

public class EgCLISSL {

	private static String sslfile= "";
	private static String separator = System.getProperty("file.separator");
	private static String CLI_Install_Dir = System.getProperty("EGCLI_INSTALL_DIR");
	/**
	 * Result of Security.addProvider: the position the provider was added at, or -1 if it was
	 * already installed.
	 */
	public static int providerStatus = -1;

	public static String tlsVersion = "SSLv3,TLSv1,TLSv1.1,TLSv1.2";
	public static String keyMgrFactory = "Sunx509";
	public static String securityProvider = "com.sun.net.ssl.internal.ssl.Provider";
	public static String protocolHandler = "com.sun.net.ssl.internal.www.protocol";
	public static KeyManagerFactory keyManagerFactory = null;
	private static EgCLISSL egssl = null;
	private static Hashtable ht_FileContent = new Hashtable();

	private EgCLISSL() {
		sslfile = CLI_Install_Dir+separator+"lib"+separator+"eg_cli_ssl.txt";
		File ssl = new File(sslfile);

		String osName = System.getProperty("os.name");
		String jvmVersion = System.getProperty("java.version");
		boolean isAix = false;
		String header = "SUNSSL";
		String oldaixversion = "2014";
		if ((osName != null) && (osName.equalsIgnoreCase("aix"))) {
			isAix = true;
			header = "IBMSSL";
		}
		
		if (ssl.exists() == false) {
			// Java version strings compare as text: "1.8.0_292" and "11.0.2" both sort after
			// "1.5", while "1.4.2" does not and gets the shorter protocol list.
			if(jvmVersion.compareTo("1.5") > 0) {
				tlsVersion = "SSLv3,TLSv1,TLSv1.1,TLSv1.2";
				if (isAix && (oldaixversion.compareTo("2014") < 0)) {
					tlsVersion = "SSLv3,TLSv1";
				}
			} else {
				tlsVersion = "SSLv3,TLSv1";
			}
		} else {
			readAndSetValue();
			if (jvmVersion.compareTo("1.5") > 0) {
				// A protocol list from the file replaces the current one only when non-blank.
				String httpsValue = getValue(header, "https.protocols");
				if (httpsValue != null && httpsValue.trim().length() > 0) {
					tlsVersion = httpsValue;
				}
			} else {
				tlsVersion = "SSLv3,TLSv1";
			}
			if (isAix && (oldaixversion.compareTo("2014") < 0)) {
				tlsVersion = "SSLv3,TLSv1";
			}
			// These three come from the file as-is; a missing key yields null, which enableSSL
			// treats as nothing to apply.
			keyMgrFactory = getValue(header, "KeyManagerFactory");
			securityProvider = getValue(header, "SecurityProvider");
			protocolHandler = getValue(header, "ProtocolHandler");
		}
	}

	/**
	 * Later calls return the first instance without reading the file again.
	 */
	public static EgCLISSL getInstance() {
		if (egssl == null) {
			egssl = new EgCLISSL();
		}
		return egssl;
	}

	/**
	 * Sets https.protocols, registers the provider class through its no-argument constructor, and
	 * sets the protocol handler packages, each only when non-empty. An exception, such as an
	 * unloadable provider class, is printed and skips the steps after it.
	 */
	public static void enableSSL() {
		try {
			if(tlsVersion != null && tlsVersion.length() > 0) {
				System.setProperty("https.protocols",tlsVersion);
			}
			if (securityProvider != null && securityProvider.length() > 0) {
				providerStatus = Security.addProvider((Provider)Class.forName(securityProvider).getConstructor().newInstance());
			}
			if (protocolHandler != null && protocolHandler.length() > 0) {
				System.setProperty("java.protocol.handler.pkgs", protocolHandler);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as enableSSL but leaves https.protocols unchanged.
	 */
	public static void enableSSL(String flag) {
		try {
			if (securityProvider != null && securityProvider.length() > 0) {
				providerStatus = Security.addProvider((Provider)Class.forName(securityProvider).getConstructor().newInstance());
			}
			if (protocolHandler != null && protocolHandler.length() > 0) {
				System.setProperty("java.protocol.handler.pkgs", protocolHandler);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		getInstance();
		System.out.println(tlsVersion+" "+securityProvider+" "+protocolHandler);
		enableSSL();
	}

	/**
	 * Returns null when the section or the key is absent.
	 */
	private String getValue(String subject, String key) {
		String headervalue = null;
		boolean error = false;
		if(ht_FileContent.containsKey(subject) == false){
			error = true;
		}else{
			Hashtable ht = (Hashtable)ht_FileContent.get(subject);
			if(ht == null){
				error = true;
			}else if(ht.containsKey(key) == false){
				error = true;
			}
			if(!error){
				headervalue =(String) ht.get(key);
			}
		}
		return headervalue;
	}

	/**
	 * Reads the file into trimmed lines, keeping those read before any error, then files each
	 * key=value line under the most recent "[name]" header.
	 */
	private void readAndSetValue(){
		ArrayList list = new ArrayList();
		BufferedReader br = null;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(this.sslfile),"UTF-8"));
			if(br != null){
				String s = br.readLine();
				while(s != null){
					list.add(s.trim());
					s = br.readLine();
				}
				try{
					br.close();
					br = null;
				}catch(Exception e){
				}
			}else{
				return;
			}

		}catch(Exception e){
			if(br != null){
				try{
					br.close();
				}catch(Exception dex){
				}
			}
		}
		if(list == null || list.size() <= 0){
			return;
		}
		int size = list.size();
		String subject = "";
		for(int i=0;i<size;i++){
			String s = (String)list.get(i);
			if(s == null || s.length() == 0){
				continue;
			}
			s = s.trim();
			if(isaSubject(s)){
				// Drops the first and last characters, so "[ABC]" gives ABC; lines before any
				// header go under an empty section name.
				subject = s.substring(1,s.length()-1);
			}else{
				int index = s.indexOf("=");
				// Splits at the first '=' only, so "a=b=c" stores b=c under a; lines without '='
				// or starting with it are ignored.
				if(index > 0){
					String key = s.substring(0,index);
					String value = s.substring(index+1);
					if (ht_FileContent.containsKey(subject)) {
						Hashtable htVal = (Hashtable)ht_FileContent.get(subject);
						if (htVal == null) {
							htVal = new Hashtable();
						}
						if (key != null && value != null) {
							htVal.put(key, value);
						}
						ht_FileContent.put(subject, htVal);
					} else {
						Hashtable htVal = new Hashtable();
						if (key != null && value != null) {
							htVal.put(key, value);
						}
						ht_FileContent.put(subject, htVal);
					}
				}
			}
		}
	}

	private boolean isaSubject(String str){
		try{
			char c = str.charAt(0);
			if(c == '['){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
	}
}
