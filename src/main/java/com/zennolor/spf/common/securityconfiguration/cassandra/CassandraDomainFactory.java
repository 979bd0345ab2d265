package com.zennolor.spf.common.securityconfiguration.cassandra;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.emitdo.domain.DomainAuthenticator;
import org.emitdo.domain.DomainFactory;
import org.emitdo.domain.DomainManager;
import org.emitdo.domain.EnterpriseDomainManager;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassArgs;
import org.opendof.core.oal.DOFObjectID;

/**
 * Factory that reads Cassandra connection settings from command-line arguments, where the first
 * argument is always the domain name.
 */
public class CassandraDomainFactory implements DomainFactory
{
	public static final String ARG_POOL_SIZE_MIN = "--poolsizemin";
	public static final String ARG_POOL_SIZE_MAX = "--poolsizemax";

	@Override
	public Collection<DOFObjectID.Domain> getDomains(String[] args) throws Exception
	{
		// If nothing is passed in, don't bother returning anything.
		if (args.length == 0) return new ArrayList<DOFObjectID.Domain>();
		
		List<DOFObjectID.Domain> domainList = new ArrayList<DOFObjectID.Domain>();
		
		// Any non-empty args with neither "--cassandra" nor "--factory CassandraDomainFactory"
		// yield an empty list, so another factory can claim the domain.
		boolean isRequestedFactory = isRequestedFactory(args);
		
		if (isRequestedFactory)
		{
			DOFObjectID.Domain domain = DOFObjectID.Domain.create(args[0]);
			domainList.add(domain);
		}
		
		return domainList;
	}

	@Override
	public DomainManager createDomainManager(DOFObjectID.Domain domainID, String[] args, InputStream in,
			PrintStream out) throws Exception
	{
		// Prompting is allowed here, so a missing user or password may block on the caller's input
		// unless "--noprompt" is given or the streams are null.
		DomainParams params = parse(args,true,in,out);
		
		// The domain passed in must match args[0], because the connection settings in args belong
		// to that domain only.
		if (!domainID.equals(params.domain))
		{
			throw new IllegalArgumentException("Invalid domainID: " + domainID);
		}
		
		return new CassandraDomainManager(domainID, params.host, params.port, params.user, params.password,
				params.keyspace, params.isSecure, params.truststore, params.truststorePassword);
	}

	@Override
	public EnterpriseDomainManager createEnterpriseDomainManager(DOFObjectID.Domain domainID, String[] args, InputStream in,
			PrintStream out) throws Exception
	{
		// Always throws, so callers must not rely on enterprise managers for this factory.
		throw new UnsupportedOperationException("Transactions are not supported in Cassandra.");
	}
	

	@Override
	public DomainAuthenticator createDomainAuthenticator(DOFObjectID.Domain domainID, String[] args, InputStream in,
			PrintStream out) throws Exception
	{
		DomainParams params = parse(args,true,in,out);
		
		if (!domainID.equals(params.domain))
		{
			throw new IllegalArgumentException("Invalid domainID: " + domainID);
		}
		
		// These are optional; the defaults are used when they are not given.
		int minPoolSize = CassandraDomainAuthenticator.DEFAULT_MIN_POOL_SIZE;
		int maxPoolSize = CassandraDomainAuthenticator.DEFAULT_MAX_POOL_SIZE;

		// Pool sizes are read here and not by parse(), so only the authenticator gets them. A
		// non-numeric value throws NumberFormatException, and no check ties min to max.
		String minPoolSizeString = CassArgs.getArg(args, ARG_POOL_SIZE_MIN, null);
		String maxPoolSizeString = CassArgs.getArg(args, ARG_POOL_SIZE_MAX, null);

		if (minPoolSizeString != null)
			minPoolSize = Integer.parseInt(minPoolSizeString);

		if (maxPoolSizeString != null)
			maxPoolSize = Integer.parseInt(maxPoolSizeString);
		
		return new CassandraDomainAuthenticator(domainID, params.host, params.port, params.user, params.password,
				params.keyspace, params.isSecure, params.truststore, params.truststorePassword, minPoolSize, maxPoolSize);
	}

	@Override
	public String getDomainHelpMessage()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("-- CassandraDomainFactory --\n\n");
		sb.append("The first argument must be the domain.\n\n");
		sb.append("Options:\n");
		sb.append(CassArgs.FLAG_STORAGE).append("                     This indicates that Cassandra should be used if\n");
		sb.append("                                --factory <classname> is not specified\n");
		sb.append(CassArgs.ARG_HOST).append(" <hostname>               The hostname or IP address.\n");
		sb.append(CassArgs.ARG_PORT).append(" <port>                   The port.\n");
		sb.append(CassArgs.ARG_KEYSPACE).append(" <name>               The keyspace name of the domain.\n");
		sb.append(CassArgs.ARG_USER).append(" <username>               The username for the database connection.\n");
		sb.append(CassArgs.ARG_PASSWORD).append(" <password>           The password for the database connection.\n");
		sb.append(CassArgs.ARG_TRUSTSTORE).append(" <filename>         Truststore to use for ssl database connections.\n");
		sb.append("                                If this is not set, the default is used.\n");
		sb.append(CassArgs.ARG_TRUSTSTOREPASSWORD).append(" <password> The password for the truststore.\n");
		sb.append(CassArgs.FLAG_NOENCRYPT).append("                     Use an unsecure connection.\n");
		sb.append(CassArgs.FLAG_NOPROMPT).append("                      Never prompt for arguments.\n");
		sb.append("\n");

		sb.append("If the above values are missing from the command line, they can be obtained\n");
		sb.append("from the following environment variables:\n\n");
		sb.append("    ").append(CassArgs.ENV_USER).append('\n');
		sb.append("    ").append(CassArgs.ENV_PASSWORD).append('\n');
		sb.append("    ").append(CassArgs.ENV_SSLTRUSTSTORE).append('\n');
		sb.append("    ").append(CassArgs.ENV_SSLTRUSTSTOREPASSWORD).append('\n');
		sb.append("\n");
		sb.append("If the user and password are not found in either they will be prompted for.\n");

		return sb.toString();
	}
	
	/**
	 * Checks if the CassandraDomainFactory is being requested.
	 * 
	 * This checks if one of the factory flags is set and if CassandraDomainFactory is the one to run.
	 * 
	 * @param args The command line arguments.
	 * @return True if CassandraDomainFactory is the requested factory, false otherwise.
	 */
	private static boolean isRequestedFactory(String[] args)
	{
		// Check if Cassandra is requested by specifying it's class name
		for (int i=1; i < args.length; i++)
		{
			// The scan starts at index 1 because index 0 is the domain. A trailing "--factory"
			// with no value after it is ignored rather than read past the end of the array.
			if (args[i].equalsIgnoreCase("--factory") && i<args.length-1)
			{
				i++;
				// The first "--factory" found decides the answer. If it names another class, false
				// is returned even if "--cassandra" appears later.
				return args[i].equalsIgnoreCase(CassandraDomainFactory.class.getSimpleName());
			}
			
			// Check if Cassandra is requested by specifying it up front.
			if (args[i].equalsIgnoreCase(CassArgs.FLAG_STORAGE)) return true;
		}

		return false;
	}
	
	/**
	 * Parse the options.
	 * 
	 * @param args The command line arguments.
	 * @param isPrompt If true, then we can prompt for certain things if they are needed.
	 * @param promptIn The stream a prompt reads from.
	 * @param promptOut The stream a prompt is written to.
	 * @return The DomainParams containing the parsed values
	 * @throws Exception If something went wrong or things are missing and cannot be prompted for.
	 */
	public static DomainParams parse(String[] args, boolean isPrompt, InputStream promptIn, PrintStream promptOut) throws Exception
	{
		// Steps run in the order domain, host, port, keyspace, then credentials. The required
		// non-interactive values fail before any prompt is shown.
		if (args.length == 0) throw new Exception("Domain must be the first argument.");
		
		DOFObjectID.Domain domainID = DOFObjectID.Domain.create(args[0]);
		
		String host = CassArgs.getArg(args, CassArgs.ARG_HOST, null);
		if (host == null) throw new Exception("Host must be specified.");
		
		String portString = CassArgs.getArg(args, CassArgs.ARG_PORT, null);
		int port = CassArgs.DEFAULT_PORT;
		// Port falls back to CassArgs.DEFAULT_PORT (9160) when absent. A non-numeric value throws
		// NumberFormatException.
		if (portString != null) port = Integer.parseInt(portString);
		
		String keyspace = CassArgs.getArg(args, CassArgs.ARG_KEYSPACE, null);
		if (keyspace == null) throw new Exception("Keyspace must be specified.");
		
		// Passing null streams disables prompting in CassArgs.getArg, which then returns null, so
		// a missing user or password becomes an exception instead of a wait for input.
		boolean isNoPrompt = !isPrompt || CassArgs.getFlag(args, CassArgs.FLAG_NOPROMPT);
		InputStream in = isNoPrompt ? null : promptIn;
		PrintStream out = isNoPrompt ? null : promptOut;
		
		String user = CassArgs.getArg(args, CassArgs.ARG_USER, CassArgs.ENV_USER, "User: ", false, in, out);
		if (user == null) throw new Exception("User must be specified.");
		
		String password = CassArgs.getArg(args, CassArgs.ARG_PASSWORD, CassArgs.ENV_PASSWORD, "Password: ", true, in, out);
		if (password == null) throw new Exception("Password must be specified.");
		
		boolean isNoEncrypt = CassArgs.getFlag(args, CassArgs.FLAG_NOENCRYPT);
		
		// The truststore is never prompted for, only read from the argument or the environment.
		String truststore = CassArgs.getArg(args, CassArgs.ARG_TRUSTSTORE, CassArgs.ENV_SSLTRUSTSTORE);
		
		String truststorePassword = null;
		// The truststore password is looked up only when encryption is on and a truststore was
		// given. Otherwise it stays null.
		if (!isNoEncrypt && truststore != null)
			truststorePassword = CassArgs.getArg(args, CassArgs.ARG_TRUSTSTOREPASSWORD, CassArgs.ENV_SSLTRUSTSTOREPASSWORD, "SSL Truststore Password: ", true, in, out);
		
		
		// isSecure is the inverse of "--noencrypt", so encryption is on by default.
		return new DomainParams(domainID, host, port, keyspace, user, password, !isNoEncrypt, truststore, truststorePassword);
	}
	
	/**
	 * Immutable holder for the values produced by parse().
	 */
	private static class DomainParams
	{
		public final DOFObjectID.Domain domain;
		public final String host;
		public final int port;
		public final String keyspace;
		public final String user;
		public final String password;
		public final boolean isSecure;
		public final String truststore;
		public final String truststorePassword;

		private DomainParams(DOFObjectID.Domain domain, String host, int port, String keyspace, String user, String password,
				boolean isSecure, String truststore, String truststorePassword)
		{
			this.domain = domain;
			this.host = host;
			this.port = port;
			this.keyspace = keyspace;
			this.user = user;
			this.password = password;
			this.isSecure = isSecure;
			this.truststore = truststore;
			this.truststorePassword = truststorePassword;
		}
	}

}
