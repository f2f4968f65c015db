/*
 * Performs one HTTP exchange on its own thread, which every constructor starts before returning.
 * When a request body is expected, run writes whoIs and then the input entries, as serialized
 * objects or as UTF-8 text lines, and connects. It then reads the response code and, only for 200,
 * fills data with the reply objects or lines. Callers wait for done and then read code and data,
 * where code 0 means no response code was obtained; a non-null caller only turns on console
 * failure messages.
 */
package com.eg.cli;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Vector;

public class ConnectionThread extends Thread {

	private HttpURLConnection con;
	private String caller = null;
	private boolean isObjectStream = false;

	/**
	 * Set on each normal and caught-failure exit of run, so callers poll it before trusting code
	 * and data.
	 */
	public boolean done = false;
	public int code = 0;
	public ArrayList data = null;
	private ArrayList input = null;
	private Object[] inputList = null;
	private String whoIs = null;
	/**
	 * True only for constructors that take input; the first two constructors skip the write step
	 * and let getResponseCode open the connection.
	 */
	private boolean haveToConnect = false;

	public ConnectionThread(HttpURLConnection con, boolean objectStream) {
		this.con = con;
		isObjectStream = objectStream;
		start();
	}

	public ConnectionThread(HttpURLConnection con, boolean objectStream, String caller) {
		this.con = con;
		isObjectStream = objectStream;
		this.caller = caller;
		start();
	}

	public ConnectionThread(HttpURLConnection con, boolean objectStream, String whoIs, ArrayList input) {
		this.con = con;
		isObjectStream = objectStream;
		this.haveToConnect = true;
		this.input = input;
		this.whoIs = whoIs;
		start();
	}
	
	public ConnectionThread(HttpURLConnection con, boolean objectStream, String whoIs, ArrayList input, Object[] inputList) {
		this.con = con;
		isObjectStream = objectStream;
		this.haveToConnect = true;
		this.input = input;
		this.inputList = inputList;
		this.whoIs = whoIs;
		start();
	}

	public ConnectionThread(HttpURLConnection con, boolean objectStream, String whoIs, Vector input) {
		this.con = con;
		isObjectStream = objectStream;
		this.haveToConnect = true;
		// A null Vector stays null, which makes run connect without a body; otherwise its elements
		// are copied in order into a new ArrayList.
		if (input == null) {
			this.input = null;
		} else {
			this.input = new ArrayList();
			for (int i = 0; i < input.size(); i++) {
				this.input.add(input.get(i));
			}
		}
		this.whoIs = whoIs;
		start();
	}

	public ConnectionThread(HttpURLConnection con, boolean objectStream, String whoIs, ArrayList input, String caller) {
		this.con = con;
		isObjectStream = objectStream;
		this.haveToConnect = true;
		this.caller = caller;
		this.input = input;
		this.whoIs = whoIs;
		start();
	}

	public void run() {
		if (haveToConnect) {
			// No input means a bare connect with no body, even when whoIs is set.
			if (input == null) {
				try {
					con.connect();
				} catch (Exception cne) {
					code = 0;
					done = true;
					if (caller != null) {
						System.out.println("Connection failed for " + caller + " " + cne.toString());
					}
					return;
				}
			} else {
				if (isObjectStream) {
					ObjectOutputStream out = null;
					try {
						out = new ObjectOutputStream(con.getOutputStream());
						if (whoIs != null) {
							out.writeObject(whoIs);
						}
						// An empty list is not written at all in object mode, so the server sees
						// only whoIs and any inputList objects.
						if (input != null && input.size() > 0) {
							out.writeObject(input);
						}
						if (inputList != null) {
							int length = inputList.length;
							for (int i=0; i < length; i++) {
								out.writeObject(inputList[i]);
							}
						}
						out.close();
						con.connect();
					} catch (Exception cne) {
						code = 0;
						done = true;
						if (caller != null) {
							System.out.println("Connection failed for " + caller + " " + cne.toString());
						}
						return;
					}
				} else {
					PrintWriter out = null;
					try {
						out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
						if (whoIs != null) {
							out.println(whoIs);
						}
						if (input != null) {
							int size = input.size();
							for (int i = 0; i < size; i++) {
								// Text mode needs every entry to be a String; any other type
								// throws ClassCastException, which ends with code 0 and done set.
								String entry = (String) input.get(i);
								out.println(entry);
							}
						}
						out.close();
						con.connect();
					} catch (Exception cne) {
						code = 0;
						done = true;
						if (caller != null) {
							System.out.println("Connection failed for " + caller + " " + cne.toString());
						}
						return;
					}
				}
			}
		}
		try {
			// Reset before the request so a non-200 reply leaves an empty list rather than null.
			data = new ArrayList();
			code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				if (isObjectStream) {
					readObjectsFromStream();
				} else {
					readLinesFromStream();
				}
			}
			done = true;
		} catch (Exception e) {
			code = 0;
			done = true;
			if (caller != null) {
				System.out.println("Failed to get connection response code for " + caller + " " + e.toString());
			}
		}
	}

	/**
	 * Deserializes reply objects into data until the stream ends or a null object arrives, with
	 * CLIConfigInfo.replyFilter installed before the first read so each incoming class passes
	 * through it. On failure it reports when caller is set, closes the stream and rethrows, so run
	 * sets code to 0 while data keeps any objects already read.
	 */
	private void readObjectsFromStream() throws Exception {
		ObjectInputStream in = null;

		try {
			in = new ObjectInputStream(con.getInputStream());
			in.setObjectInputFilter(CLIConfigInfo.replyFilter);
			if (in != null) {
				data = new ArrayList();
				Object obj = in.readObject();
				while (obj != null) {
					data.add(obj);
					try {
						obj = in.readObject();
					} catch (EOFException EOF) {
						obj = null;
					}
				}

				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception ioe) {
			if (caller != null) {
				System.out.println("Read failed for " + caller + " " + ioe.toString());
			}

			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e) {
			}
			throw ioe;
		}
	}

	/**
	 * Collects each UTF-8 reply line, without its terminator, into data; failures close the reader
	 * and are rethrown as in readObjectsFromStream.
	 */
	private void readLinesFromStream() throws Exception {
		BufferedReader in = null;
		InputStream input = null;

		try {
			input = con.getInputStream();
			in = new BufferedReader(new InputStreamReader(input, "UTF-8"));

			if (in != null) {
				data = new ArrayList();
				String line = in.readLine();
				while (line != null) {
					data.add(line);
					line = in.readLine();
				}

				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (Exception e) {
					// swallow
				}
			}
		} catch (Exception ioe) {
			if (caller != null) {
				System.out.println("Read failed for " + caller + " " + ioe.toString());
			}

			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e) {
				// swallow
			}
			throw ioe;
		}

	}

}
