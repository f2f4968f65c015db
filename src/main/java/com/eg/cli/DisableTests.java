/*
 * Command-line entry that, given at least four arguments, runs doExecute from the constructor as
 * EnableDisableTests, Agent and disable; otherwise usage only.
 */
package com.eg.cli;

public class DisableTests extends CLIClientBase {
	public DisableTests() {
		super();
	}


	public DisableTests(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("EnableDisableTests");
		setElementType("Agent");
		setAction("disable");
		doExecute();
	}

	public static void main(String[] clargs) {
		if (clargs.length < 4) {
			System.out.println("Usage > eGCLI DisableTests -managerid <Manager ID> -componenttype <Component type> [-testtype <Performance/Configuration>] -tests <Test1[,Test2,..]>");
			return;
		}
		new DisableTests(clargs);
	}
}
