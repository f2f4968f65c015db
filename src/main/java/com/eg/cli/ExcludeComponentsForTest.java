/*
 * Command-line entry that passes its arguments to the client base as IncludeExcludeComponents,
 * Agent and exclude, and runs doExecute inside the constructor.
 */
package com.eg.cli;

public class ExcludeComponentsForTest extends CLIClientBase {
	public ExcludeComponentsForTest() {
		super();
	}


	public ExcludeComponentsForTest(String[] clargs) {
		super();
		setArgs(clargs);
		setElement("IncludeExcludeComponents");
		setElementType("Agent");
		setAction("exclude");
		doExecute();
	}


	public static void main(String[] clargs) {
		// Only two arguments are required here; fewer print usage and send nothing.
		if (clargs.length < 2)
		{
			System.out.println("Usage > eGCLI ExcludeComponentsForTest -managerid <Manager ID> -componenttype <Component type> [-testtype <Performance/Configuration>] -testname <Test name> -componentname <Component name1[,Component name2,..]>");
			return;
		}
		new ExcludeComponentsForTest(clargs);
	}

}
