/*
 * Both check methods have empty bodies and never throw, so no chain is refused; getAcceptedIssuers
 * returns an empty array.
 */
package com.eg.cli;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/* trusts the manager's certificate, which is self-signed */
public class MyX509TrustManager implements X509TrustManager {

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
