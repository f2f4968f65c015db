/*
 * Turns a command line of dash-prefixed options into a request for a remote manager, then prints
 * or returns the manager's reply. In the command-line path, doExecute opens the log and parses
 * argsList into the shared table ht. It then merges decrypted account entries into ht, optionally
 * checks the OS user, builds the servlet URL, and either checks that an upload file exists or
 * renders ht as XML. sendData then posts a serialized list of login info plus payload and prints
 * the deserialized reply. doExecuteForREST takes an already-filled table instead and returns the
 * reply lines rather than printing them; initLog must run before any step that logs.
 */
package com.eg.cli;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class CLIClientBase 
{	
	/**
	 * Holds option names, lower-cased and without the dash, mapped to their values, later joined
	 * by decrypted account entries; every later step reads options from it, and the REST entry
	 * point replaces it with the caller's table.
	 */
	private Hashtable ht;
	/**
	 * Directory of account files ending in the configured separator; accountFileName is this plus
	 * the manager ID.
	 */
	private String fileDir;
	private String accountFileName;

	/**
	 * Set to mgrip + ':' + mgrport; setMgrURL builds a URL only when this has a colon after its
	 * first character.
	 */
	private String mgrIPWithPort;
	private String mgrIP;
	/**
	 * Servlet URL that sendData opens; it stays empty if setMgrURL's check fails.
	 */
	private String mgrURL;
	/**
	 * XML produced by createXML or createXMLForREST, sent as the payload when no file is uploaded.
	 */
	private String xml;

	/**
	 * Root element name, child element name and the root's action attribute for the generated XML;
	 * isValidFile also compares an upload's root and action against element and action.
	 */
	private String element;
	private String elementType;		

	private String action;
	/**
	 * Manager ID used to name the bulk error log file; initErrorLog sets it from ht.
	 */
	private String mgrID;
	private FileHandler fh;
	private FileHandler errFileHandler;

	private Logger logger;
	private Logger errLogger;


	/**
	 * Raw tokens for populateArgs; the String[] setter copies the array into a new ArrayList.
	 */
	private java.util.ArrayList argsList;

	/**
	 * Starts every string field empty rather than null, so later length checks and concatenations
	 * work before anything is set.
	 */
	public CLIClientBase(){
		this.fileDir  = CLIConfigInfo.Accounts_File_Dir + CLIConfigInfo.separator;
		this.accountFileName = "";
		this.mgrIPWithPort = "";
		this.mgrIP = "";
		this.mgrURL = "";
		this.xml = "";
		this.element = "";
		this.elementType =  "";		

		this.action = "";	
		this.mgrID = "";
		this.fh=null;
		this.errFileHandler = null;	
		this.logger = null;
		this.errLogger = null;
		this.argsList = new java.util.ArrayList();
	}

	public void setArgs(String args[]) {		
		setArgs(new java.util.ArrayList(java.util.Arrays.asList(args)));
	}

	public void setArgs(java.util.ArrayList argsList) {		
		this.argsList = argsList;
	}

	public void setElement(String ele) {
		this.element = ele;
	}

	public void setElementType(String ele) {
		this.elementType = ele;
	}


	public void setAction(String act) {
		this.action = act;
	}

	public String getElement() {
		return this.element;
	}

	public String getElementType() {
		return this.elementType;
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * Runs the command-line flow; each step prints its own error and returns early on failure. The
	 * order matters: populateArgs fills ht and the account path, readCredentials reads that path
	 * and adds to ht, and the URL and XML steps read the merged table.
	 */
	public void doExecute() {		
		initLog();
		if(populateArgs() == false) {
			return; // return immediately if exception happens
		}

		// ht is empty only when argsList was null, because a non-null list always stores its last
		// key or throws.
		if(this.ht == null || this.ht.size() == 0) {
			return;
		}

		if(readCredentials() == false) {
			return;
		}

		// The login check runs only when allowallusers is exactly 'no', case-sensitive; a missing
		// key or any other value skips it.
		String allowallusers = (String)this.ht.get("allowallusers");
		if( allowallusers!= null) {
			if( allowallusers.equals("no") ){
				if(isValidSysLogin() == false) {
					System.out.println("Error : Current user authentication failed for this command.");				
					return;
				}
			}
		}
		setMgrIPWithPort();
		setMgrIP();		
		setMgrURL(isHttpsEnabled());

		// With a file option, existence is the only check here; sendData reads and validates the
		// contents, and no XML is built.
		if(ht.containsKey("file")){
			String file = (String)ht.get("file");
			File uploadFile = new File(file);			
			if(!uploadFile.exists()){
				System.out.println("Error : File does not exist");
				return; // if file not exist just return
			}
		} else {
			if(createXML() == false) {
				return; // if create XML Failed, just return
			}
		}

		sendData();
		closeLogs();		
	}

	/**
	 * Compares the systemuser option, which can come from the arguments or the account file, with
	 * the JVM's user.name property; the match is exact and case-sensitive.
	 */
	private boolean isValidSysLogin() {
		String sysUser = System.getProperty("user.name");		
		String userName = (String)this.ht.get("systemuser");
		
		if(!userName.equals(sysUser)) {
			return false;
		}
				

		return true;
	}

	/**
	 * Logger.getLogger can hand the same named logger to a later run in this JVM, so each created
	 * handler is closed and detached rather than left attached.
	 */
	private void closeLogs() {
		if(fh!=null) {			
			fh.close();
			logger.removeHandler(fh);
		}

		if(errFileHandler != null) {
			errFileHandler.close();
			errLogger.removeHandler(errFileHandler);
		}
	}	

	/**
	 * Sets the java.util.logging.config.file property to the install's lib properties file and
	 * attaches a rotating handler writing CLILog0.log to CLILog4.log under logs, each up to
	 * 2,000,000 bytes, appending across runs. If the handler cannot be created the error is
	 * printed and the named logger is used without the file.
	 */
	private void initLog() {		
		String preset = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator+ "lib"+
		CLIConfigInfo.separator+ "eGCLILog.properties";
		String LogDir = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator+ "logs"+
		CLIConfigInfo.separator;	
		
		System.setProperty("java.util.logging.config.file", preset );		
		int limit = 2000000; // 2 Mb
		int numLogFiles = 5;		
		boolean appendToFile = true;
		// The logs directory is created first because FileHandler fails when its directory is
		// missing.
		File dir = new File(LogDir);
		if(!dir.isDirectory()){
			dir.mkdirs();
		}
		try {			
			fh = new FileHandler(LogDir+"CLILog%g.log",limit, numLogFiles,appendToFile);			
			fh.setFormatter(new CLILogFormatter());		
		}catch (Exception  ex) {
			System.out.println("Problem while initiating logger : " + ex);
		}		
		logger = Logger.getLogger("CommonErrorLog");		
		if(fh != null) {
			logger.addHandler(fh);
		}
		logger.setLevel(Level.INFO);	
	}

	/**
	 * Same setup as initLog but for bulk upload replies: the file is the manager ID followed by
	 * Log%g.log with two rotated files, on the logger named BulkErrorLog. Without a managerid in
	 * ht, mgrID keeps its earlier value, empty by default, giving Log0.log.
	 */
	private void initErrorLog() {		
		String preset = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator+ "lib"+
		CLIConfigInfo.separator+ "eGCLILog.properties";
		String LogDir = CLIConfigInfo.CLI_Install_Dir + CLIConfigInfo.separator+ "logs"+
		CLIConfigInfo.separator;	
		
		System.setProperty("java.util.logging.config.file", preset );		
		int limit = 2000000; // 2 Mb
		int numLogFiles = 2;		
		boolean appendToFile = true;		
		if(ht != null && ht.containsKey("managerid")) {
			mgrID = (String)this.ht.get("managerid");
		}
		
		File dir = new File(LogDir);
		if(!dir.isDirectory()){
			dir.mkdirs();
		}
		try {
			errFileHandler = new FileHandler(LogDir+mgrID+"Log%g.log",limit, numLogFiles,appendToFile);			
			errFileHandler.setFormatter(new CLILogFormatter());		
		}catch (Exception  ex) {
			System.out.println("Problem while initiating errLogger : " + ex);
		}		

		errLogger = Logger.getLogger("BulkErrorLog");		
		if(errFileHandler != null) {
			errLogger.addHandler(errFileHandler);		
		}
	}
	
	/**
	 * Parses argsList into ht: a token starting with '-' and longer than one character opens a new
	 * key, and following tokens are joined with single spaces into its value. Example: -element
	 * Agent -nick a b gives element=Agent and nick='a b'. A key followed directly by another key
	 * is dropped, but the last key is always stored, even with an empty value, which createXML
	 * then rejects.
	 */
	private boolean populateArgs() {		
		
		logger.log(Level.INFO,"NewLine");
		logger.log(Level.INFO,"LogTime");
		logger.log(Level.INFO,"NewLine");
		logger.log(Level.INFO,this.argsList.toString());		
		
		ht = new Hashtable();        
		boolean retVal = true;
		try {						
			if(argsList != null){
				String key = "";
				String val = "";
				for(int index=0; index<this.argsList.size();index++){
					String arg = (String)argsList.get(index);				
					// Any dash-led token, including a negative number such as -5, is taken as a
					// key rather than a value.
					if(arg.startsWith("-")&&(arg.length()>1)){
						if(key.length()>0 && val.length() > 0){
							ht.put(key.substring(1).toLowerCase(), val);		}
						key = arg;
						val = "";
					}else if(val.length() == 0){
						val = arg;
					}else{
						val += " "+arg;
					}
				}
				// For an empty list, key is still empty and substring(1) throws, so the catch
				// reports an argument error and returns false.
				ht.put(key.substring(1).toLowerCase(), val);
			}
			
			// The manager ID names the account file that readCredentials opens; without it
			// accountFileName stays empty.
			if(ht.containsKey("managerid")){
				accountFileName = fileDir+ht.get("managerid");
			}
		}catch (Exception e) {
			System.out.println("Error : Error in command arguments. Please try again.");	
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Error : Error in command arguments. Please try again.",e);				
			retVal = false;
		}
		return retVal;
	}
	/* set the manager IP and Port combination by concatnating */
	private void setMgrIPWithPort() {
		this.mgrIPWithPort = ht.get("mgrip") + ":"+
		ht.get("mgrport");
	}
	
	private void setMgrIP() {
		this.mgrIP = (String)ht.get("mgrip");		
	}
	
	/**
	 * Accepts 'true' or 'yes' in any case for the ssl option; anything else, or no option, means
	 * plain HTTP.
	 */
	private boolean isHttpsEnabled(){
		String isSslVal = "";
		boolean isHttpsEnabled = false;
		isSslVal = (String)ht.get("ssl");
		if(isSslVal != null && isSslVal.length() > 0) {
			if( isSslVal.equalsIgnoreCase("true")
					|| isSslVal.equalsIgnoreCase("yes") ) {
				isHttpsEnabled = true;
			}
		}

		return isHttpsEnabled;
	}
	
	private void setMgrURL() {
		setMgrURL(false);
	}
	
	private void setMgrURL(boolean isHttpsEnabled) {
		String urlHeader = "";
		if(this.mgrIPWithPort.length() > 0 && this.mgrIPWithPort.indexOf(":") > 0) {					
			if(isHttpsEnabled) {
				enableSSL();
				urlHeader = "https://";
			}else {
				urlHeader = "http://";
			}						
			this.mgrURL = urlHeader + this.mgrIPWithPort + "/final/servlet/com.eg.FileReceiver";
		}
	}

	/**
	 * Calls enableSSL on EgCLISSL.getInstance(), then builds an SSL context with no key managers
	 * and a MyX509TrustManager as its only trust manager. Its socket factory and a
	 * MyHostnameVerifier become the defaults for every HttpsURLConnection opened afterwards in
	 * this JVM. A failure is printed and logged but not returned, so the caller still builds an
	 * https URL.
	 */
	private void enableSSL() {
		EgCLISSL sslInfo = EgCLISSL.getInstance();
		sslInfo.enableSSL();
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();					
		SSLSocketFactory proxySSLSocketFactory = null;					
		try{
			MyX509TrustManager trustManager = new MyX509TrustManager();        					
			KeyManager[] keyManagers = null;        	        						
			TrustManager[] wrappedTrustManagers = new TrustManager[]{trustManager};        	        
			
      		javax.net.ssl.SSLContext sslContext  = javax.net.ssl.SSLContext.getInstance( "SSL" );        	        
			sslContext.init( keyManagers, wrappedTrustManagers, new java.security.SecureRandom() ); 
			
			proxySSLSocketFactory = sslContext.getSocketFactory();          					
			HttpsURLConnection.setDefaultSSLSocketFactory( proxySSLSocketFactory );
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}catch(Exception sslException) {
			System.out.println("Error : Problem in SSL Connection");
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Error : Problem in SSL Connection",sslException);	
		}
	}

	/*reads the egurkha account credentials from file (based on managerID) and set in Hashtabel */
	private boolean readCredentials(){
		// Reads accountFileName plus the configured suffix as UTF-8. Each non-empty line of the
		// form key#value is split at the first '#', trimmed, decrypted with AESdecrypt and put
		// into ht, overwriting any argument of the same name. Lines without '#' or starting with
		// '#' are skipped. A missing file or a decryption failure prints the manager-ID hint and
		// returns false.
		FileInputStream is = null;
		BufferedReader br = null;
		String line = null, key = null, value = null;
		try {		
			is = new FileInputStream(this.accountFileName+CLIConfigInfo.suffix);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			line = br.readLine();

			if(line != null){				
				char[] content = line.toCharArray();
				// Drops a leading character with code 65279 from the first line only, so it does
				// not become part of the first key.
				if(content.length != 0 && content[0] == 65279) {					
					line = line.substring(1);
				}
			}
			while (line != null){
				if(line.length() == 0){
					line = br.readLine();
					continue;
				}
				int index=line.indexOf("#");
				if(index>0){
					key = line.substring(0, index).trim();
					value = line.substring(index+1).trim();
					ht.put(CLIConfigInfo.AESdecrypt(key),CLIConfigInfo.AESdecrypt(value));
				}
				line = br.readLine();			
			}			
		}catch(Exception e){			
			System.out.println("Error : Problem while retrieving account information");
			System.out.println("Possible reason : The manager ID may not exist or invalid");
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Error : Problem while retrieving account information",e);					
			return false;
		}finally {
			try {
				if(br != null) {
					br.close();
				}
			} catch(Exception e){ }
		}
		return true;
	}

	/*
	 * GENERATES XML STRING.
	*/
	private boolean createXML(){			
		// Builds a root element named by element with an action attribute, holding one child named
		// by elementType, with one grandchild per remaining ht entry and its value as text. For
		// example element Agent, elementType Agent, action add and nick=x give <Agent
		// action="add"><Agent><nick>x</nick></Agent></Agent>. Grandchild order follows Hashtable
		// iteration, which is not fixed.
		String rootNode = this.getElement();
		String action = this.getAction();	
			
		logger.log(Level.INFO,"NewLine");
		logger.log(Level.INFO,"root :"+rootNode+"  action :"+action);
			
		// Connection, credential and command keys are left out of the body; any other key becomes
		// an element name, so a key that is not a valid XML name makes createElement throw and the
		// method return false.
		java.util.List excludeCols = new java.util.ArrayList();	
		excludeCols.add("element");
		excludeCols.add("action");
		excludeCols.add("user");
		excludeCols.add("pwd");
		excludeCols.add("mgrip");
		excludeCols.add("mgrport");
		excludeCols.add("managerid");
		excludeCols.add("ssl");
		
		try {		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			
			// Creating root element
			Element rootElement = doc.createElement(rootNode);
			doc.appendChild(rootElement);
			rootElement.setAttribute("action", action);
			
			// Creating the child element
			Element childElement = doc.createElement(this.getElementType());			
			String key ="";
			String val ="";

			rootElement.appendChild(childElement);			
			java.util.Set keySet = ht.keySet();			
			for (java.util.Iterator it = keySet.iterator(); it.hasNext();){
				key = (String)it.next();//gets element minus starting '-'
				if(excludeCols.contains(key))
					continue;
				val = (String)ht.get(key);	
				// An option given with no value stops the command here, before anything is sent.
				if(val.length()==0){ 	
					System.out.println("Error : Parameter "+key+" does not hold a value." );		     	
					return false;
				}
				Element param = doc.createElement(key);	     	      	     	       	
				param.appendChild(doc.createTextNode(val));
				childElement.appendChild(param);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();	    
			StreamResult sr = new StreamResult(outputStream);
			transformer.transform(source, sr);
			xml = outputStream.toString("UTF-8");
			
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.INFO,"XML :"+this.xml);					
		}catch (Exception e){
			System.out.println("Error : Unable to execute the command. please try again.");
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Error : Unable to execute the command. please try again.");
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Problem in command execution--Command to XML converion",e);							
			return false;
		}			
		return true;
	}
	/* Connects the eGurkha manager and sends the command/file, reads the response and displays */
	private boolean sendData() {
		// Sends one serialized ArrayList: a Hashtable of user, password, content ('string' or
		// 'file') and, for files, filetype, followed by either the xml string or the list of the
		// file's lines. It then reads one ArrayList back through CLIConfigInfo.replyFilter and
		// prints it according to content type and action. Returns false on any connection,
		// validation or reply error.
		java.io.ObjectOutputStream object = null;
		URL url;
		HttpURLConnection connection = null;		
		String contentType = "";
		try {		
			url = new URL(this.mgrURL);			
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");			
			object = new ObjectOutputStream(connection.getOutputStream());
			
			// eguser takes precedence over user when both are present.
			String user = (String)ht.get("eguser");
			if(user == null) {
				user = (String)ht.get("user");
			}
			String pwd = (String)ht.get("pwd");
			String fileType = "";
		  	Hashtable loginInfo = new Hashtable();			
			loginInfo.put("user", user);
			loginInfo.put("password", pwd);	
			
			// filetype comes only from the extension, case-insensitive: .xml or .csv, otherwise
			// empty, which isValidFile rejects for any command with a non-empty element.
			if(ht.containsKey("file")) {
				contentType = "file";
				String file = (String)ht.get("file");
				if(file != null){
					file = file.toLowerCase();
					if(file.endsWith(".xml"))
						fileType = "xml";
					else if(file.endsWith(".csv"))
						fileType = "csv";						
				}
				loginInfo.put("content", contentType);
				loginInfo.put("filetype", fileType);							
			} else {
				contentType = "string";
				loginInfo.put("content", contentType);
			}
			
			java.util.ArrayList msgList = new java.util.ArrayList();
			msgList.add(loginInfo);
			if(contentType.equalsIgnoreCase("string")) {				
				msgList.add(xml);		
				object.writeObject(msgList);
			} else {
				String file = (String)ht.get("file");
				java.util.ArrayList contentList = readFile(file);				
				msgList.add(contentList);
				
				// Validation runs before anything is written, so a mismatched file returns without
				// sending the list.
				boolean isValid = isValidFile(file, fileType, contentList);
				if(!isValid) {
					System.out.println("Error : The command does not match with file.");
					logger.log(Level.INFO,"NewLine");
					logger.log(Level.SEVERE,"Error : The command does not match with the uploded file's element and/or action values.");
					return false;
				}
				object.writeObject(msgList);
			}
			// The reply is read only after the stream is flushed and closed, so the whole request
			// body goes out first.
			object.flush();
			object.close();
		}catch (Exception e){
			System.out.println("Error : Problem while connecting with manager");
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Error : Problem while connecting with manager",e);			
			return false;
		}
					
		ArrayList msgList = null;
		ObjectInputStream objectIn = null;		
		
		try {
			objectIn = new ObjectInputStream(connection.getInputStream());	
			// The filter is set before readObject, so it governs which classes the reply may
			// deserialize.
			objectIn.setObjectInputFilter(CLIConfigInfo.replyFilter);
			msgList = (ArrayList)objectIn.readObject();
			if(msgList != null) {
				if(contentType.equalsIgnoreCase("string")) {
						// For show and showPolicyDetails, a first item without ~Hash~ is a plain
						// message printed alone; otherwise the whole list goes to CLIValidator, as
						// CSV when csvformat is yes in any case, and as a table otherwise. These
						// action names are matched case-sensitively.
						if(action.equals("show")) {
							if(msgList.get(0).toString().indexOf("~Hash~") == -1) {
								System.out.println(msgList.get(0));
							}
							else if(msgList.get(0).toString().indexOf("~Hash~") != -1 ) {
								CLIValidator cliVal = new CLIValidator();
								if(ht.containsKey("csvformat") && ((String)ht.get("csvformat")).equalsIgnoreCase("yes")) {
									cliVal.showInCSVFormat(msgList);
									return true;		
								}
								cliVal.showInTabularFormat(msgList);
							}
						} else if(action.equals("showPolicyDetails")) {
							if(msgList.get(0).toString().indexOf("~Hash~") == -1) {
								System.out.println(msgList.get(0));
							}
							else if(msgList.get(0).toString().indexOf("~Hash~") != -1 ) {
								CLIValidator cliVal = new CLIValidator();
								if(ht.containsKey("csvformat") && ((String)ht.get("csvformat")).equalsIgnoreCase("yes")) {
									cliVal.showInCSVFormat(msgList);
									return true;		
								}
								cliVal.showInTabularFormat(msgList);
							}
						}						
					else
						for(int i=0; i<msgList.size(); i++) {						
							// Other actions print and log every item in order.
							System.out.println(msgList.get(i));
							logger.log(Level.INFO,"NewLine");
							logger.log(Level.INFO,msgList.get(i).toString());
						}					
				} else {					
					/* Bulk operation errors will be of different type than other operations. 
					SO error messages prepared and displayed in a different way
					*/
					String field = "@#@";					
					// Bulk replies go to the per-manager error log, which is opened only here.
					initErrorLog();
					// With more than one item, the first is a summary printed as is. Each
					// following item prints only the text after its first newline, or the whole
					// item when it has none, while the full item goes to the error log prefixed
					// with @#@.
					if(msgList.size() > 1){						
						errLogger.log(Level.INFO,"NewLine");
						errLogger.log(Level.INFO,"NewLine");
						errLogger.log(Level.INFO,"LogTime");
						errLogger.log(Level.INFO,"NewLine");	
						String logFileLoc = "Please check the <eGCLI_Install_Dir>/logs/"+mgrID+"Log0.log file for more details";
						System.out.println(msgList.get(0));
						System.out.println();
						errLogger.log(Level.INFO,"NewLine");
						errLogger.log(Level.INFO,field+msgList.get(0).toString());
						for(int i=1; i<msgList.size(); i++){	
							String dispMsg = msgList.get(i).toString();
							String sysMsg = dispMsg.substring(dispMsg.indexOf("\n")+1);
							System.out.println(sysMsg);
							
							errLogger.log(Level.INFO,"NewLine");
							errLogger.log(Level.INFO, field+dispMsg);
						}
						System.out.println();
						System.out.println(logFileLoc);
					} else if(msgList.size() == 1) {
						System.out.println(msgList.get(0));
						logger.log(Level.INFO,"NewLine");
						logger.log(Level.INFO,msgList.get(0).toString());
					}
				}
			}			
			if(objectIn!=null){
				objectIn.close();}
		}
		catch (Exception e){
			System.out.println("Error : Problem in command execution in manager");
			System.out.println("Possible reason : Error in command or File");
			
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.SEVERE,"Problem in manager, while executing the command or parsing the file",e);						
			return false;
		}
		return true;
	}

	/**
	 * Checks that an upload names the same element and action as the command, ignoring case. XML
	 * gives the root tag and its action attribute. CSV gives the second non-empty line split at
	 * the first comma, so 'Agent,add' matches element Agent and action add, while 'Agent,add,x'
	 * yields action 'add,x' and fails. A parse error or any other file type leaves both values
	 * empty.
	 */
	private boolean isValidFile(String file, String fileType, ArrayList contentList) {
		String rootElement = this.getElement();
		String action = this.getAction();			
		String uploadedEle = "";
		String uploadedAction = "";
		boolean isValid = false;
				
		if(fileType.equalsIgnoreCase("xml")) {					
			DocumentBuilderFactory factory = null;
			DocumentBuilder builder = null;
			Document doc = null;
			Element ele  = null;
			try{			
				factory = DocumentBuilderFactory.newInstance();
				// external entities and DTDs are not needed to read the root element
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				builder = factory.newDocumentBuilder();
				// a REST upload gives no file, only its lines
				doc = (file.length() > 0)? builder.parse(file) :
					builder.parse(new InputSource(new StringReader(String.join("\n", contentList))));    
				ele = doc.getDocumentElement();					
				uploadedEle = ele.getTagName();
				uploadedAction = ele.getAttribute("action");
			} catch(Exception xmle) {
				logger.log(Level.INFO,"NewLine");
				logger.log(Level.SEVERE,"Error : Unable to read / parse the XML file.");				
			}					
		} 
		else if(fileType.equalsIgnoreCase("csv")) {
			String line = "";						
			// Only the line at index 1 is compared; the first line is not read here.
			if(contentList.size() > 1) {
				line = (String)contentList.get(1);				
				int commaIndex = line.indexOf(",");
				if(commaIndex > -1) {
					uploadedEle = line.substring(0, commaIndex);
					uploadedAction =line.substring(commaIndex+1);
				}
			}
		}
		if(rootElement.equalsIgnoreCase(uploadedEle) && action.equalsIgnoreCase(uploadedAction)) 
			isValid = true;
		return isValid;
	}

	/* Reads the uploaded Bulk file and make an array list */
	private ArrayList readFile(String file){
		// Returns the file's non-empty lines, reading as UTF-8 and dropping a leading character
		// with code 65279 from the first line. If that pass throws, the list is cleared and the
		// file is read again with the platform default charset, without the first-line strip. If
		// that also fails, whatever was collected is returned after logging.
		InputStreamReader isr = null;
		BufferedReader br=null;
		String line;
        ArrayList contentList = new ArrayList();
		try {
			isr = new InputStreamReader(new FileInputStream(file),"UTF-8");
			br = new BufferedReader(isr);

			line = br.readLine();
	
			if(line != null){				
				char[] content = line.toCharArray();
				if(content.length != 0 && content[0] == 65279) {					
					line = line.substring(1);
				}
			}
			while (line != null) {
				if(!(line.equals("") || line.length() <= 0)){
					contentList.add(line);
				}
					line = br.readLine();
			}			
		} catch(Exception ie){	
			logger.log(Level.INFO,"NewLine");
			logger.log(Level.INFO,"File reading in non UTF-8 mode",ie);
			try {
				if(br != null) {
					br.close();
				}
				contentList.clear();
				isr = new InputStreamReader(new FileInputStream(file));
				br = new BufferedReader(isr);
				String uline = br.readLine();	
				while (uline != null) {
					if(!(uline.equals("") || uline.length() <= 0)){
						contentList.add(uline);
					}
					uline = br.readLine();
				}
			} catch(Exception e){
				logger.log(Level.INFO,"NewLine");
				logger.log(Level.SEVERE,"Problem while reading the file",e);
			}
		}
		try{
			if(br!=null){
				br.close();
			}
			if(isr!=null){
				isr.close();
			}
		} catch(Exception e){ }
		return contentList;
	}
	/**
	 * Points accountFileName at a fixed account directory plus the manager ID instead of fileDir,
	 * and prints the result.
	 */
	private void setAccountFileName(){		
		if(ht.containsKey("managerid")){
			accountFileName = "C:/eGurkha/eGCLI/account/"+ht.get("managerid");
		}
		System.out.println("accountFileName: "+accountFileName);
	}
	
	/**
	 * REST entry point: uses the caller's table directly as ht and derives the child element from
	 * element (UserMgmt to User, Agent to Agent, Zone and Group to Element, anything else to
	 * Agent). It builds the XML and returns the reply lines instead of printing them; a null table
	 * gives an empty list. element, managerhost, managerport, ssl, username and mgrPassword are
	 * dereferenced directly, so each must be present.
	 */
	public java.util.ArrayList doExecuteForREST(Hashtable ht) {
		java.util.ArrayList msgList = null;
		if(ht == null)
	   		return new java.util.ArrayList();
		
		initLog();
		this.ht = ht;
		String element = (String)ht.get("element");
		String eleType =  (element.equalsIgnoreCase("UserMgmt"))?"User":
						(element.equalsIgnoreCase("Agent"))?"Agent":
						(element.equalsIgnoreCase("Zone"))?"Element":
						(element.equalsIgnoreCase("Group"))?"Element":
						"Agent";		
		String action = (String)ht.get("action");
		this.setElement(element);
		this.setElementType(eleType);
		this.setAction(action);
		
		createXMLForREST();
		
		String ip = ht.get("managerhost").toString();
		String portNo = ht.get("managerport").toString();
		String ipPortStr = ip + ":"+ portNo;
		String isSslHttpsEnabled = ht.get("ssl").toString();
		
		String mgrURLRest = "";
		
		if(ipPortStr.length() > 0 && ipPortStr.indexOf(":") > 0) {					
			// Only the exact lowercase 'true' selects https here, unlike the true/yes check of the
			// command-line path.
			if(isSslHttpsEnabled.equals("true")) {
				this.enableSSL();
				mgrURLRest = "https://" + ipPortStr + "/final/servlet/com.eg.FileReceiver";
			}else {
				mgrURLRest = "http://" + ipPortStr + "/final/servlet/com.eg.FileReceiver";
			}
		}
		
		// Credentials come from the table's username and mgrPassword keys rather than from an
		// account file.
		msgList = this.sendDataForREST(mgrURLRest, ht.get("username").toString(), ht.get("mgrPassword").toString());		
		closeLogs();
		return msgList;
	}
	
	/**
	 * Same XML layout as createXML, but fileContentList is also skipped because its list value
	 * could not be cast to String; the empty-value error goes to standard error and nothing is
	 * logged.
	 */
	private boolean createXMLForREST(){		
		String rootNode = this.getElement();
		String action = this.getAction();
		
		java.util.List excludeCols = new java.util.ArrayList();	
		excludeCols.add("element");
		excludeCols.add("action");
		excludeCols.add("user");
		excludeCols.add("pwd");
		excludeCols.add("mgrip");
		excludeCols.add("mgrport");
		excludeCols.add("managerid");
		excludeCols.add("ssl");
		excludeCols.add("fileContentList");
		
		try {		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			
			// Creating root element
			Element rootElement = doc.createElement(rootNode);
			doc.appendChild(rootElement);
			rootElement.setAttribute("action", action);
			
			// Creating the child element
			Element childElement = doc.createElement(this.getElementType());			
			String key ="";
			String val ="";

			rootElement.appendChild(childElement);			
			java.util.Set keySet = ht.keySet();			
			for (java.util.Iterator it = keySet.iterator(); it.hasNext();){
				key = (String)it.next();//gets element minus starting '-'
				if(excludeCols.contains(key))
					continue;
				val = (String)ht.get(key);	
				if(val.length()==0){ 	
					System.err.println("Error : Parameter "+key+" does not hold a value." );		     	
					return false;
				}
				Element param = doc.createElement(key);	     	      	     	       	
				param.appendChild(doc.createTextNode(val));
				childElement.appendChild(param);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();	    
			StreamResult sr = new StreamResult(outputStream);
			transformer.transform(source, sr);
			xml = outputStream.toString("UTF-8");				
		}catch (Exception e){
			System.out.println("Error : Unable to execute the command. please try again.");						
			return false;
		}			
		return true;
	}
	
	/**
	 * Like sendData, but reports every outcome through the returned list instead of printing it: a
	 * connection failure yields a one-item list holding an error message, and an exception while
	 * reading the reply appends one.
	 */
	private java.util.ArrayList sendDataForREST(String url, String userName, String password) {
		java.util.ArrayList msgList = new java.util.ArrayList();
		java.io.ObjectOutputStream object = null;
		URL urlObj;
		HttpURLConnection connection = null;		
		String contentType = "";
		String fileType = "";
		try {
			
			urlObj = new URL(url);			
			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");			
			object = new ObjectOutputStream(connection.getOutputStream());
			  	
		  	java.util.Hashtable loginInfo = new java.util.Hashtable();			
			loginInfo.put("user", userName);
			loginInfo.put("password", password);	
			// The upload branch needs both fileType and fileContentList; in it the local
			// contentType stays empty, so the reply is handled by the bulk branch below.
			if(ht.containsKey("fileType") && ht.containsKey("fileContentList")) {
				fileType = ht.get("fileType").toString();				
				loginInfo.put("content", "file");
				loginInfo.put("filetype", fileType);							
			} else {
				contentType = "string";
				loginInfo.put("content", contentType);
			}
			
			java.util.ArrayList msgArray = new java.util.ArrayList();
			msgArray.add(loginInfo);
			
			if(contentType.equalsIgnoreCase("string")){
				msgArray.add(xml);		
				object.writeObject(msgArray);
			} else {
				java.util.ArrayList contentList = (java.util.ArrayList)ht.get("fileContentList");				
				msgArray.add(contentList);
				
				// An empty file name makes isValidFile parse the supplied lines instead of opening
				// a path.
				boolean isValid = this.isValidFile("", fileType, contentList);
				if(!isValid) {
					System.err.println("Error : The command does not match with file.");
					logger.log(Level.INFO,"NewLine");
					logger.log(Level.SEVERE,"Error : The command does not match with the uploded file's element and/or action values.");
				}
				object.writeObject(msgArray);
				System.out.println(">>REST-CLI object opstream written");
			}
			object.flush();
			object.close();
		}catch (Exception e){
			String msg = "Error : Problem while connecting with manager";
			e.printStackTrace();
			msgList.add(msg);
			return msgList;
		}
					
		ObjectInputStream objectIn = null;		
		
		try {
			objectIn = new ObjectInputStream(connection.getInputStream());	
			objectIn.setObjectInputFilter(CLIConfigInfo.replyFilter);
			java.util.ArrayList resultList = (ArrayList)objectIn.readObject();
			if(resultList != null) {
				if(contentType.equalsIgnoreCase("string")) {
						System.out.println(">>REST-CLI result list:"+resultList.size());
						// action is the field set by doExecuteForREST. For show and
						// showPolicyDetails, a plain first item is returned as a single 'Error : '
						// message, while a ~Hash~ table reply is returned as the reply list
						// itself.
						if(action.equals("show")) {
							if(resultList.get(0).toString().indexOf("~Hash~") == -1) {
								msgList.add("Error : "+resultList.get(0).toString());								
							}
							else if(resultList.get(0).toString().indexOf("~Hash~") != -1 ) {
								msgList = resultList;
							}
						} else if(action.equals("showPolicyDetails")){
							if(resultList.get(0).toString().indexOf("~Hash~") == -1) {
								msgList.add("Error : "+resultList.get(0).toString());								
							}
							else if(resultList.get(0).toString().indexOf("~Hash~") != -1 ) {
								msgList = resultList;
							}							
						} else {
							// Other actions get a shallow copy of the reply.
							msgList = (java.util.ArrayList)resultList.clone();
						}
				} else {					
					// Bulk replies with several items are returned whole, a single item is
					// returned as its string, and an empty reply leaves the list empty.
					this.initErrorLog();
					if(resultList.size() > 1){						
						msgList = resultList;
						System.out.println(">>REST-CLI bulk result list:"+resultList.size());
					} else if(resultList.size() == 1) {
						msgList.add(resultList.get(0).toString());
						System.out.println(">>REST-CLI result list:"+resultList.size());
					}
				}
			}			
			if(objectIn!=null){
				objectIn.close();}
		}
		catch (Exception e){
			msgList.add("Error : Problem in command execution in manager");
			System.out.println(e);
			e.printStackTrace();												
		}
		return msgList;
	}
	
    /**
     * Manual run with fixed sample arguments: it parses them and calls sendData directly, skipping
     * readCredentials, the URL setup and createXML that doExecute runs in between.
     */
    public static void main(String args[]) {
        CLIClientBase cliClientBase = new CLIClientBase();
        java.util.ArrayList argsList = new java.util.ArrayList();        
        argsList.add("-element");
        argsList.add("ExternalAgent");
        argsList.add("-action");
        argsList.add("add");
        
        argsList.add("-ip");
        argsList.add("2.3.4.5");
        argsList.add("-nick");
        argsList.add("asdf");
              
        cliClientBase.setArgs(argsList);        
        cliClientBase.initLog();
        cliClientBase.populateArgs();        
        cliClientBase.sendData();        
    }
}
