/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * EnableDisableTests, Agent and enable; otherwise usage only.
 */
package com.eg.cli;

public class EnableTests extends CLIClientBase {
	public EnableTests() {
		super();
	}


	public EnableTests(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("EnableDisableTests");
		setElementType("Agent");
		setAction("enable");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI EnableTests -managerid <Manager ID> -componenttype <Component type> [-testtype <Performance/Configuration>] -tests <Test1[,Test2,..]>");
			return;
		}
		new EnableTests(clargs);
	}
}
