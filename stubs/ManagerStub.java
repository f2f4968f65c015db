/*
 * Stand-in for the monitoring manager, which can't be had here; not the real server.
 * It serves /final/servlet/com.eg.FileReceiver as the client posts to it: an object stream of
 * ArrayList[Hashtable login, String xml] or ArrayList[Hashtable login, ArrayList fileLines], and answers
 * with an object stream ArrayList of messages computed from the request.
 *
 *   java stubs/ManagerStub.java <port> <user> <password> [<keystore.p12> <storepass>]
 *
 * HTTPS when a PKCS12 keystore is given. Port 0 takes a free port; the first line printed names it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

@SuppressWarnings("unchecked")
public class ManagerStub {

	public static void main(String[] args) throws Exception {
		if (args.length != 3 && args.length != 5) {
			System.out.println("Usage > java stubs/ManagerStub.java <port> <user> <password> [<keystore.p12> <storepass>]");
			return;
		}
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
		HttpServer server;
		if (args.length == 5) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(new FileInputStream(args[3]), args[4].toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, args[4].toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keyManagers.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server = https;
		} else {
			server = HttpServer.create(address, 0);
		}
		server.createContext("/final/servlet/com.eg.FileReceiver", exchange -> {
			ArrayList reply;
			try {
				ArrayList request = (ArrayList) new ObjectInputStream(exchange.getRequestBody()).readObject();
				reply = answer((Hashtable) request.get(0), request.get(1), args[1], args[2]);
			} catch (Exception e) {
				reply = new ArrayList(List.of("Error : Request not understood: " + e));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(reply);
			}
			exchange.sendResponseHeaders(200, bytes.size());
			exchange.getResponseBody().write(bytes.toByteArray());
			exchange.close();
		});
		server.start();
		System.out.println("ManagerStub listening on port " + server.getAddress().getPort());
	}

	static ArrayList answer(Hashtable login, Object content, String user, String password) throws Exception {
		ArrayList reply = new ArrayList();
		if (!user.equals(login.get("user")) || !password.equals(login.get("password"))) {
			reply.add("Error : Invalid user name or password for user " + login.get("user"));
		} else if ("file".equals(login.get("content"))) {
			bulk((String) login.get("filetype"), (List<String>) content, reply);
		} else {
			Element root = parse((String) content);
			String action = root.getAttribute("action");
			Map<String, String> parameters = parameters(firstChild(root));
			if (action.equals("show") || action.equals("showPolicyDetails")) {
				reply.add(String.join("~Hash~", parameters.keySet()));
				reply.add(String.join("~Hash~", parameters.values()));
			} else {
				reply.add("Result : " + root.getTagName() + " " + action + " done with " + parameters);
			}
		}
		return reply;
	}

	/* CSV: a title, "Element,action", the column names, then a row an entry; XML: the root's children */
	static void bulk(String fileType, List<String> lines, ArrayList reply) throws Exception {
		String element, action;
		Map<String, Map<String, String>> entries = new LinkedHashMap<>();
		if ("csv".equals(fileType)) {
			String[] elementAction = lines.get(1).split(",", 2);
			element = elementAction[0];
			action = elementAction[1];
			String[] columns = lines.get(2).split(",");
			for (int i = 3; i < lines.size(); i++) {
				String[] values = lines.get(i).split(",", -1);
				Map<String, String> entry = new LinkedHashMap<>();
				for (int j = 0; j < columns.length; j++) {
					entry.put(columns[j], j < values.length ? values[j].trim() : "");
				}
				entries.put("Row " + (i - 2), entry);
			}
		} else {
			Element root = parse(String.join("\n", lines));
			element = root.getTagName();
			action = root.getAttribute("action");
			for (Node child = firstChild(root); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					entries.put("Entry " + (entries.size() + 1), parameters(child));
				}
			}
		}
		int failed = 0;
		ArrayList results = new ArrayList();
		for (Map.Entry<String, Map<String, String>> entry : entries.entrySet()) {
			String empty = null;
			for (Map.Entry<String, String> parameter : entry.getValue().entrySet()) {
				if (parameter.getValue().isEmpty()) {
					empty = parameter.getKey();
					break;
				}
			}
			if (empty != null) {
				failed++;
				results.add(entry.getKey() + "\nError : Parameter " + empty + " does not hold a value.");
			} else {
				results.add(entry.getKey() + "\nResult : " + element + " " + action + " done with " + entry.getValue());
			}
		}
		reply.add("Result : " + element + " " + action + ": " + entries.size() + " entries, " + (entries.size() - failed) + " done, " + failed + " failed");
		reply.addAll(results);
	}

	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	static Node firstChild(Element root) {
		Node child = root.getFirstChild();
		while (child != null && !(child instanceof Element)) {
			child = child.getNextSibling();
		}
		return child;
	}

	static Map<String, String> parameters(Node entry) {
		Map<String, String> parameters = new LinkedHashMap<>();
		for (Node child = entry == null ? null : entry.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				parameters.put(child.getNodeName(), child.getTextContent().trim());
			}
		}
		return parameters;
	}
}
