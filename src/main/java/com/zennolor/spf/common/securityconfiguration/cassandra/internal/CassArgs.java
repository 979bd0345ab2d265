package com.zennolor.spf.common.securityconfiguration.cassandra.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CassArgs
{
	// Fallback environment variables if arg is not specified.
	public static final String ENV_USER = "CASSANDRA_USER";
	public static final String ENV_PASSWORD = "CASSANDRA_PASSWORD";
	public static final String ENV_SSLTRUSTSTORE = "CASSANDRA_SSL_TRUSTSTORE";
	public static final String ENV_SSLTRUSTSTOREPASSWORD = "CASSANDRA_SSL_PASSWORD";
	

	// Flag that does not take an option but indicates that Cassandra should be used.
	public static final String FLAG_STORAGE = "--cassandra";
	public static final String FLAG_NOENCRYPT = "--noencrypt";
	public static final String FLAG_NOPROMPT = "--noprompt";
	
	// Optional arguments for specifying the storage connection settings.
	public static final String ARG_HOST = "--host";
	public static final String ARG_PORT = "--port";
	public static final String ARG_KEYSPACE = "--keyspace";
	public static final String ARG_USER = "--user";
	public static final String ARG_PASSWORD = "--password";
	public static final String ARG_DOMAIN = "--domain";
	public static final String ARG_TRUSTSTORE = "--truststore";
	public static final String ARG_TRUSTSTOREPASSWORD = "--truststorepassword";
	
	public static final int DEFAULT_PORT = 9160;

	/**
	 * Flags match case-insensitively anywhere in args, including at index 0.
	 */
	public static boolean getFlag(String[] args, String flag)
	{
		for (String a: args)
		{
			if (a.equalsIgnoreCase(flag)) return true;
		}
		return false;
	}

	public static String getArg(String[] args, String arg, String env) throws Exception
	{
		return getArg(args, arg, env, null, false, null, null);
	}

	/**
	 * Lookup order is the command-line value, then the environment variable, then an interactive
	 * prompt. Null is returned when all three are unavailable.
	 */
	public static String getArg(String[] args, String arg, String env, String promptMessage,
			boolean isSecurePrompt, InputStream in, PrintStream out) throws Exception
	{
		for (int i = 0; i < args.length; i++)
		{
			// The first matching occurrence wins. A name given as the last element, with no value
			// after it, is treated as absent.
			if (args[i].equalsIgnoreCase(arg) && i < (args.length - 1))
			{
				i++;
				return args[i];
			}
		}

		if (env != null)
		{
			String value = System.getenv(env);
			if (value != null) return value;
		}

		if ((in == null) || (out == null) || (promptMessage == null))
			return null;

		String value;
		if (isSecurePrompt)
			value = securePrompt(promptMessage, in, out);
		else
			value = prompt(promptMessage, in, out);

		return value;
	}

	/**
	 * Collects the values after the name up to the next token starting with "-". For example, "--x
	 * a b --y" gives [a, b]. The name with nothing after it falls through to the prompt.
	 */
	public static List<String> getListArg(String[] args, String arg, String promptMessage,
			InputStream in, PrintStream out) throws Exception
	{
		List<String> result = new ArrayList<String>();

		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase(arg) && i < (args.length - 1))
			{
				while (i < (args.length - 1))
				{
					i++;
					if (args[i].startsWith("-")) break;

					result.add(args[i]);
				}
				return result;
			}
		}

		if ((in == null) || (out == null) || (promptMessage == null))
			return result;

		String val = prompt(promptMessage, in, out);
		// An empty reply, or none at the end of input, gives an empty list, not [""]. Values are
		// split on single spaces, so double spaces produce empty entries.
		if ((val != null) && (val.length() > 0))
		{
			result.addAll(Arrays.asList(val.split(" ")));
		}

		return result;
	}

	public static String securePrompt(String prompt, InputStream in, PrintStream out)
			throws IOException
	{
		// The console is used only when the streams are the process's own stdin and stdout, so
		// custom streams are always read line by line.
		if ((in == System.in) && (out == System.out))
		{
			if (System.console() != null)
				return new String(System.console().readPassword(prompt));
		}
		// Without a console, input cannot be hidden, so the user is warned before reading.
		out.print("Warning: Characters may be echoed.\n");

		out.print(prompt);
		return readLine(in);
	}

	private static String prompt(String prompt, InputStream in, PrintStream out) throws IOException
	{
		if ((in == System.in) && (out == System.out))
		{
			if (System.console() != null)
				return new String(System.console().readLine(prompt));
		}

		out.print(prompt);
		return readLine(in);
	}

	/**
	 * Reads one line, without the line end, taking no byte past it, so the next prompt on the same
	 * stream gets the next line. Null at the end of input.
	 */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while (((b = in.read()) != -1) && (b != '\n'))
		{
			line.write(b);
		}
		if ((b == -1) && (line.size() == 0))
			return null;
		String s = line.toString();
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

}
