/*
 * Runs the which command on su and returns its standard output lines, as a check for a su binary.
 */
package com.brinetec.android.plugin.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShellRunner
{
	public enum RootCheckCommand
	{
		check_su_binary(new String[]
		{ "/system/xbin/which", "su" });

		public String[] args;

		RootCheckCommand(String[] command)
		{
			args = command;
		}
	}

	public ArrayList<String> runCommand(RootCheckCommand command)
	{
		Process process = null;
		try
		{
			process = Runtime.getRuntime().exec(command.args);
		}
		catch (Exception e)
		{
			// A process that cannot be started returns null, while a run with no output returns an
			// empty list.
			return null;
		}

		BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(
				process.getOutputStream()));
		BufferedReader stdout = new BufferedReader(new InputStreamReader(
				process.getInputStream()));

		String line;
		ArrayList<String> lines = new ArrayList<String>();

		try
		{
			// Only stdout is read until end of stream; destroy then ends the process.
			while ((line = stdout.readLine()) != null)
			{
				lines.add(line);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		process.destroy();

		return lines;
	}
}
