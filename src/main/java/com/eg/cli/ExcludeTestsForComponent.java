/*
 * Command-line entry that passes its arguments to the client base as IncludeExcludeComponents,
 * Agent and excludeTests, and runs doExecute inside the constructor.
 */
package com.eg.cli;

public class ExcludeTestsForComponent extends CLIClientBase {
	public ExcludeTestsForComponent()
	{
		super();
	}


	public ExcludeTestsForComponent(String[] clargs)
	{
		super();
		setArgs(clargs);
		setElement("IncludeExcludeComponents");
		setElementType("Agent");
		setAction("excludeTests");
		doExecute();
	}


	public static void main(String[] clargs)
	{
		// Only two arguments are required here; fewer print usage and send nothing.
		if (clargs.length < 2)
		{
			System.out.println("Usage > eGCLI ExcludeTestsForComponent -managerid <Manager ID> -componenttype <Component type> [-testtype <Performance/Configuration>] "+
						"-componentname <Component name> -testname <Test name1[,Test name2,..]>");
			return;
		}
		new ExcludeTestsForComponent(clargs);
	}

}
