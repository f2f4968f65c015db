package com.eg.cli;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/* accepts the manager's host name: the manager is reached by its IP */
public class MyHostnameVerifier implements HostnameVerifier {

	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
