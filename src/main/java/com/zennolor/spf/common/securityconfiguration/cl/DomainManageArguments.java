/*
 * Turns a command-line argument array for a domain security management tool into typed, read-only
 * values. The constructor first strips surrounding quotes from every token, then reads the help
 * and version flags and the command word. Unless help or version was requested, it runs one parser
 * per option; each scans the whole array for its option name and takes the tokens that follow, up
 * to the next token starting with "--". The nested list types record four states: option absent,
 * option given with no values, wildcard, or a list of parsed values. Malformed IDs, permissions,
 * credentials and group configs raise ParseException with the cause attached.
 */
package com.zennolor.spf.common.securityconfiguration.cl;

import com.zennolor.spf.common.securityconfiguration.format.FormatLoader;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFUtil;
import org.opendof.core.oal.security.DOFPermission;
import org.opendof.core.oal.security.DOFPermissionSet;

public class DomainManageArguments {
	// Arguments
	public static final String ARG_AUTHID = "--authid";
	public static final String ARG_DOMAINID = "--domainid";
	public static final String ARG_GROUPID = "--groupid";
	public static final String ARG_PERMISSION = "--permission";
	public static final String ARG_PGID = "--pgid";
	public static final String ARG_CREDENTIALS = "--credentials";
	public static final String ARG_SECRET = "--secret";
	public static final String ARG_CONFIG = "--config";
	public static final String ARG_INITIATOR = "--initiator";
	public static final String ARG_FILE = "--file";
	
	// Commands
	public static final String COMMAND_ADD = "add";
	public static final String COMMAND_REMOVE = "remove";
	public static final String COMMAND_ADDTO = "addto";
	public static final String COMMAND_REMOVEFROM = "removefrom";
	public static final String COMMAND_GRANT = "grant";
	public static final String COMMAND_REVOKE = "revoke";
	public static final String COMMAND_SET = "set";
	public static final String COMMAND_CLEAR = "clear";
	public static final String COMMAND_SETGROUP = "setgroup";
	public static final String COMMAND_SETDOMAIN = "setdomain";
	public static final String COMMAND_CLEARDOMAIN = "cleardomain";
	public static final String COMMAND_ENABLE = "enable";
	public static final String COMMAND_DISABLE = "disable";
	public static final String COMMAND_GET = "get";
	public static final String COMMAND_LIST = "list";
	public static final String COMMAND_IMPORT = "import";
	public static final String COMMAND_EXPORT = "export";
	
	/**
	 * Holds the same seventeen command names that parseCommand matches, though in a different
	 * order.
	 */
	public static final List<String> COMMANDS = Arrays.asList(COMMAND_ADD, COMMAND_REMOVE, COMMAND_ADDTO, COMMAND_REMOVEFROM,
			COMMAND_GRANT, COMMAND_REVOKE, COMMAND_SET, COMMAND_CLEAR, COMMAND_SETGROUP, COMMAND_SETDOMAIN, 
			COMMAND_CLEARDOMAIN, COMMAND_ENABLE, COMMAND_DISABLE, COMMAND_GET, COMMAND_LIST, COMMAND_IMPORT, COMMAND_EXPORT);
	
	// Flags
	public static final String FLAG_VERBOSE = "--verbose";
	public static final String FLAG_SILENT = "--silent";
	public static final String FLAG_FORCE = "--force";
	public static final String FLAG_TRANS = "--trans";
	public static final String FLAG_HELP = "--help";
	public static final String FLAG_VERSION = "--version";
	
	/**
	 * A value equal to exactly "*" anywhere in an option's values makes the whole list a wildcard,
	 * and the other values in that list are then not parsed.
	 */
	public static final String WILDCARD = "*";
	/**
	 * Matched case-insensitively in a --pgid list and stored as the fixed value 1073741823 in
	 * place of a number.
	 */
	public static final String PGID_ALL = "all";
	
	// Parsed member data
	private final String[] args;
	/**
	 * Set only when the first token does not start with "-", and null otherwise.
	 */
	private final DOFObjectID.Domain domain;
	private final String command;
	/**
	 * Each of these list holders is non-null after a normal parse, but null when help or version
	 * was requested.
	 */
	private final NodeIDList authIDs;
	private final NodeIDList domainIDs;
	private final NodeIDList groupIDs;
	private final PermissionList permissions;
	private final PGIDList pgids;
	private final SecretList secrets;
	/**
	 * Collected from every --credentials occurrence, so it is an empty list rather than null when
	 * the option is absent.
	 */
	private final List<DOFCredentials> credentials;
	private final NodeIDList initiators;
	/**
	 * Null when --config is absent or no occurrence of it is followed by a value.
	 */
	private final DOFAuthenticator.SecureGroupNode.GroupConfig config;
	private final List<String> files;
	private final boolean isVerbose;
	private final boolean isSilent;
	private final boolean isForce;
	private final boolean isTrans;
	private final boolean isHelp;
	private final boolean isVersion;
	
	/**
	 * Quotes are stripped before anything else so that option names and values compare in their
	 * unquoted form. Help, version and command are always parsed, while the value parsers are
	 * skipped for help or version, so a help request with malformed values does not throw.
	 */
	DomainManageArguments(String[] args) throws ParseException {
		args = stripQuotes(args);
		this.args = args;
		this.isHelp = parseFlag(args, FLAG_HELP);
		this.isVersion = parseFlag(args, FLAG_VERSION);
		// Any token not starting with "-" is tested, including the leading domain and option
		// values. In "mydomain add --authid x", "mydomain" matches no command name and "add" is
		// returned.
		this.command = parseCommand(args);
		
		if (!this.isHelp && ! this.isVersion) {
			domain = parseDomain(args);
			authIDs = parseIDs(args, ARG_AUTHID);
			domainIDs = parseIDs(args, ARG_DOMAINID);
			groupIDs = parseIDs(args, ARG_GROUPID);
			permissions = parsePermissions(args);
			pgids = parsePGIDs(args);
			secrets = parseSecrets(args);
			// Needs the domain parsed first, because text-format credentials are loaded against
			// that domain.
			credentials = parseCredentials(domain, args);
			initiators = parseIDs(args, ARG_INITIATOR);
			config = parseGroupConfig(args);
			files = parseFiles(args);

			// Flags
			this.isVerbose = parseFlag(args, FLAG_VERBOSE);
			this.isSilent = parseFlag(args, FLAG_SILENT);
			this.isForce = parseFlag(args, FLAG_FORCE);
			this.isTrans = parseFlag(args, FLAG_TRANS);
		} else {
			domain = null;
			authIDs = null;
			domainIDs = null;
			groupIDs = null;
			permissions = null;
			pgids = null;
			secrets = null;
			credentials = null;
			initiators = null;
			config = null;
			files = null;
			this.isVerbose = false;
			this.isSilent = false;
			this.isForce = false;
			this.isTrans = false;
		}
	}
	
	/**
	 * Returns a copy of the quote-stripped tokens, so changes to the returned array do not reach
	 * the stored one.
	 */
	public String[] getArgs() {
		String[] copy = new String[args.length];
		System.arraycopy(args, 0, copy, 0, args.length);
		return copy;
	}
	
	public DOFObjectID.Domain getDomain() {
		return domain;
	}
	
	public String getCommand() {
		return command;
	}
	
	public NodeIDList getAuthIDs() {
		return authIDs;
	}
	
	public NodeIDList getDomainIDs() {
		return domainIDs;
	}
	
	public NodeIDList getGroupIDs() {
		return groupIDs;
	}
	
	public PermissionList getPermissions() {
		return permissions;
	}
	
	public PGIDList getPgids() {
		return pgids;
	}
	
	public SecretList getSecrets() {
		return secrets;
	}
	
	public List<DOFCredentials> getCredentials() {
		return credentials;
	}
	
	public DOFAuthenticator.SecureGroupNode.GroupConfig getConfig() {
		return config;
	}
	
	public NodeIDList getInitiators() {
		return initiators;
	}
	
	public List<String> getFiles() {
		return files;
	}
	
	// Flag parameters
	
	public boolean isVerbose() {
		return isVerbose;
	}
	
	public boolean isSilent() {
		return isSilent;
	}
	
	public boolean isForce() {
		return isForce;
	}
	
	public boolean isTrans() {
		return isTrans;
	}
	
	public boolean isHelp() {
		return isHelp;
	}

	public boolean isVersion() {
		return this.isVersion;
	}
	
	/**
	 * A null command, meaning no command word was found, counts as not a read command.
	 */
	public boolean isReadCommand() {
		if (command == null) return false;
		return command.equals(COMMAND_GET) || command.equals(COMMAND_LIST) || command.equals(COMMAND_EXPORT);
	}
	
	/**
	 * Secrets and the boolean flags are left out of this text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("domain: ").append(domain).append('\n');
		sb.append("command: ").append(command).append('\n');
		sb.append("--authid: ").append(authIDs).append('\n');
		sb.append("--domainid: ").append(domainIDs).append('\n');
		sb.append("--groupid: ").append(groupIDs).append('\n');
		sb.append("--permission: ").append(permissions).append('\n');
		sb.append("--pgid: ").append(pgids).append('\n');
		sb.append("--credentials: ").append(credentials).append('\n');
		sb.append("--config: ").append(config).append('\n');
		sb.append("--initiator: ").append(initiators).append('\n');
		sb.append("--file: ").append(files).append('\n');
		return sb.toString();
	}
	
	/**
	 * Strips one matching outer pair per pass and repeats, so "'\"abc\"'" becomes abc. The length
	 * guard stops a lone quote character from being taken as a pair. A token of two quotes, "''",
	 * becomes the empty string and the loop then ends.
	 */
	private static String[] stripQuotes(String[] args) {
		String[] result = new String[args.length];
		for (int i=0;i<args.length;i++) {
			String s = args[i];
			while (s.length() >= 2 && ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\""))))
				s = s.substring(1, s.length() - 1);
			result[i] = s;
		}
		return result;
	}
	
	/**
	 * Only the first token is considered. If it starts with "-", the arguments begin with options
	 * and there is no domain.
	 */
	private static DOFObjectID.Domain parseDomain(String[] args) throws ParseException {
		if (args.length < 1) return null;
		if (args[0].startsWith("-")) return null; // Args mode
		try {
			return DOFObjectID.Domain.create(args[0]);
		} catch (Exception e) {
			throw new ParseException("Invalid domainID format: " + args[0], e);
		}
	}
	
	/**
	 * Matching ignores case and returns the lowercase constant, so "ADD" yields "add". Returns
	 * null if no token matches.
	 */
	private static String parseCommand(String[] args) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].startsWith("-")) continue;
			if (args[i].equalsIgnoreCase(COMMAND_ADD)) return COMMAND_ADD;
			if (args[i].equalsIgnoreCase(COMMAND_REMOVE)) return COMMAND_REMOVE;
			if (args[i].equalsIgnoreCase(COMMAND_ADDTO)) return COMMAND_ADDTO;
			if (args[i].equalsIgnoreCase(COMMAND_REMOVEFROM)) return COMMAND_REMOVEFROM;
			if (args[i].equalsIgnoreCase(COMMAND_GRANT)) return COMMAND_GRANT;
			if (args[i].equalsIgnoreCase(COMMAND_REVOKE)) return COMMAND_REVOKE;
			if (args[i].equalsIgnoreCase(COMMAND_SET)) return COMMAND_SET;
			if (args[i].equalsIgnoreCase(COMMAND_CLEAR)) return COMMAND_CLEAR;
			if (args[i].equalsIgnoreCase(COMMAND_SETDOMAIN)) return COMMAND_SETDOMAIN;
			if (args[i].equalsIgnoreCase(COMMAND_CLEARDOMAIN)) return COMMAND_CLEARDOMAIN;
			if (args[i].equalsIgnoreCase(COMMAND_SETGROUP)) return COMMAND_SETGROUP;
			if (args[i].equalsIgnoreCase(COMMAND_ENABLE)) return COMMAND_ENABLE;
			if (args[i].equalsIgnoreCase(COMMAND_DISABLE)) return COMMAND_DISABLE;
			if (args[i].equalsIgnoreCase(COMMAND_GET)) return COMMAND_GET;
			if (args[i].equalsIgnoreCase(COMMAND_LIST)) return COMMAND_LIST;
			if (args[i].equalsIgnoreCase(COMMAND_IMPORT)) return COMMAND_IMPORT;
			if (args[i].equalsIgnoreCase(COMMAND_EXPORT)) return COMMAND_EXPORT;
		}
		return null;
	}
	
	/**
	 * Only the first occurrence of the option counts, and later repeats are ignored. Tokens with a
	 * single dash are still taken as values. For "--authid a b --verbose" the values are a and b.
	 * An absent option gives NodeIDList(false), and the option with no values gives
	 * NodeIDList(true).
	 */
	private static NodeIDList parseIDs(String[] args, String arg) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(arg)) {
				// Collect any IDs
				List<String> values = new ArrayList<String>();
				while ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					values.add(args[++i]);
				}
				if (values.size() > 0) return new NodeIDList(values);
				else return new NodeIDList(true);
			}
		}
		return new NodeIDList(false);
	}
	
	private static PermissionList parsePermissions(String[] args) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(ARG_PERMISSION)) {
				List<String> values = new ArrayList<String>();
				while ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					values.add(args[++i]);
				}
				if (values.size() > 0) return new PermissionList(values);
				else return new PermissionList(true);
			}
		}
		return new PermissionList(false);
	}
	
	/**
	 * Unlike the other list parsers, this one keeps scanning after the first --credentials, so
	 * values from every occurrence are appended in order.
	 */
	private static List<DOFCredentials> parseCredentials(DOFObjectID.Domain domainID, String[] args) throws ParseException {
		List<DOFCredentials> list = new ArrayList<DOFCredentials>();
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(ARG_CREDENTIALS)) {
				while ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					list.add(parseCreds(domainID, args[++i]));
				}
			}
		}
		return list;
	}
	
	private static PGIDList parsePGIDs(String[] args) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(ARG_PGID)) {
				List<String> values = new ArrayList<String>();
				while ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					values.add(args[++i]);
				}
				if (values.size() > 0) return new PGIDList(values);
				else return new PGIDList(true);
			}
		}
		return new PGIDList(false);
	}
	
	private static SecretList parseSecrets(String[] args) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(ARG_SECRET)) {
				List<String> values = new ArrayList<String>();
				while ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					values.add(args[++i]);
				}
				if (values.size() > 0) return new SecretList(values);
				else return new SecretList(true);
			}
		}
		return new SecretList(false);
	}
	
	/**
	 * Returns the single token after the first --config that has a value. An occurrence with no
	 * value is passed over, and the search continues.
	 */
	private static DOFAuthenticator.SecureGroupNode.GroupConfig parseGroupConfig(String[] args) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(ARG_CONFIG)) {
				if ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					return parseConfig(args[++i]);
				}
			}
		}
		return null;
	}
	
	/**
	 * Makes no wildcard or flag distinction: an absent option and an empty --file both yield an
	 * empty list.
	 */
	private static List<String> parseFiles(String[] args) throws ParseException {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(ARG_FILE)) {
				List<String> values = new ArrayList<String>();
				while ((i+1) < args.length && (! args[i+1].startsWith("--"))) {
					values.add(args[++i]);
				}
				return values;
			}
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Matches the flag anywhere in the array, ignoring case, even in a position that would
	 * otherwise be an option's value.
	 */
	public static boolean parseFlag(String[] args, String flag) {
		for (int i=0;i<args.length;i++) {
			if (args[i].equalsIgnoreCase(flag)) return true;
		}
		return false;
	}
	
	private static DOFObjectID.Authentication parseAuthID(String id) throws ParseException {
		try {
			return DOFObjectID.Authentication.create(id);
		} catch (Exception e) {
			throw new ParseException("Invalid authentication ID format: " + id, e);
		}
	}
	
	/**
	 * The checks run in order: hex text first, then an existing file path, then the text format
	 * loader. A string that is valid hex is therefore never treated as a path. The hex and file
	 * branches each yield a set holding one permission.
	 */
	private static DOFPermissionSet parsePerm(String p) throws ParseException {
		try {
			if (isHex(p)) {
				byte[] data = DOFUtil.hexStringToBytes(p);
				return new DOFPermissionSet.Builder().addPermission(DOFPermission.create(data)).build();
			} else if (isFile(p)) {
				byte[] data = loadFileBytes(p);
				return new DOFPermissionSet.Builder().addPermission(DOFPermission.create(data)).build();
			} else {
				return FormatLoader.loadPermission(p);
			}
		} catch (Exception e) {
			throw new ParseException("Invalid permission format: " + p, e);
		}
	}
	
	/**
	 * Uses the same order as parsePerm: hex bytes, then raw bytes from an existing file, then the
	 * text loader with the domain. The cause's message is copied into the ParseException text.
	 */
	private static DOFCredentials parseCreds(DOFObjectID.Domain domainID, String c) throws ParseException {
		try {
			if (isHex(c)) {
				byte[] data = DOFUtil.hexStringToBytes(c);
				return DOFCredentials.create(data);
			} else if (isFile(c)) {
				byte[] data = loadFileBytes(c);
				return DOFCredentials.create(data);
			} else {
				return FormatLoader.loadCredentials(c, domainID);
			}
		} catch (Exception e) {
			throw new ParseException("Invalid credentials format " + c + ": " + e.getMessage(), e);
		}
	}
	
	private static DOFAuthenticator.SecureGroupNode.GroupConfig parseConfig(String g) throws ParseException {
		try {
			return FormatLoader.loadGroupConfig(g);
		} catch (Exception e) {
			throw new ParseException("Invalid group config format " + g + ": " + e.getMessage(), e);
		}
	}
	
	private static boolean isHex(String hex) {
		return DOFUtil.isValidHexString(hex);
	}
	
	/**
	 * True only for a path that exists and is not a directory. Any exception from the checks
	 * counts as not a file.
	 */
	private static boolean isFile(String val) {
		try {
			File file = new File(val);
			return file.exists() && !file.isDirectory();
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Allocates an array of the file's length, narrowed to int, and fills it with a single read
	 * call.
	 */
	private static byte[] loadFileBytes(String path) throws Exception {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		byte b[] = new byte[(int)file.length()];
		file.read(b);
		file.close();
		return b;
	}
	
	/**
	 * True if any element is exactly "*". The comparison is case-sensitive and does not trim
	 * spaces.
	 */
	private static boolean parseWildcard(List<String> valueList) {
		for (String s : valueList)
			if (parseWildcard(s)) return true;
		return false;
	}
	
	private static boolean parseWildcard(String value) {
		if (value.equals(WILDCARD)) return true;
		return false;
	}
	
	/**
	 * isFlag false means the option was absent. isFlag true with no IDs and no wildcard means the
	 * option was given bare.
	 */
	public static class NodeIDList {
		private final List<DOFObjectID.Authentication> ids = new ArrayList<DOFObjectID.Authentication>();
		private final boolean isWildcard;
		private final boolean isFlag;
		
		/**
		 * isFlag is true whenever values were supplied. Because a wildcard skips parsing,
		 * "--authid * bad" yields a wildcard without an exception.
		 */
		public NodeIDList(List<String> values) throws ParseException {
			isWildcard = parseWildcard(values);
			isFlag = true;
			if (!isWildcard) {
				for (String s : values) ids.add(parseAuthID(s));
			}
		}
		
		public NodeIDList(boolean isFlag) {
			this.isWildcard = false;
			this.isFlag = isFlag;
		}
		
		public boolean isFlag() {
			return this.isFlag;
		}
		
		public boolean isWildcard() {
			return this.isWildcard;
		}
		
		/**
		 * Returns -1 for a wildcard, whereas the other list types return 0 for a wildcard.
		 */
		public int size() {
			if (isWildcard) return -1;
			return ids.size();
		}
		
		public String getCountString() {
			if (isWildcard) return "wildcard";
			return Integer.toString(ids.size());
		}
		
		/**
		 * Returns a copy, so callers cannot change the parsed IDs.
		 */
		public List<DOFObjectID.Authentication> getIDs() {
			return new ArrayList<DOFObjectID.Authentication>(ids);
		}
	}
	
	public static class PermissionList {
		private final List<DOFPermission> permissions = new ArrayList<DOFPermission>();
		private final boolean isWildcard;
		private final boolean isFlag;
		
		/**
		 * One value may add several permissions, because each parsed set is flattened into this
		 * list.
		 */
		public PermissionList(List<String> values) throws ParseException {
			isWildcard = parseWildcard(values);
			isFlag = true;
			if (!isWildcard) {
				for (String s : values) {
					permissions.addAll(parsePerm(s).getPermissions());
				}
			}
		}
		
		public PermissionList(boolean isFlag) {
			this.isWildcard = false;
			this.isFlag = isFlag;
		}
		
		public boolean isFlag() {
			return this.isFlag;
		}
		
		public boolean isWildcard() {
			return this.isWildcard;
		}
		
		/**
		 * Returns 0 for both a wildcard and an empty list, so isWildcard is needed to tell them
		 * apart.
		 */
		public int size() {
			if (isWildcard) return 0;
			return permissions.size();
		}
		
		public String getCountString() {
			if (isWildcard) return "wildcard";
			return Integer.toString(permissions.size());
		}
		
		public List<DOFPermission> getPerms() {
			return new ArrayList<DOFPermission>(permissions);
		}
	}
	
	public static class PGIDList {
		private final List<Integer> pgids = new ArrayList<Integer>();
		private final boolean isWildcard;
		private final boolean isFlag;
		
		/**
		 * "--pgid 3 all" gives [3, 1073741823]. A non-numeric value throws NumberFormatException
		 * and a negative one throws IllegalArgumentException; neither is wrapped in
		 * ParseException.
		 */
		public PGIDList(List<String> values) throws ParseException {
			isWildcard = parseWildcard(values);
			isFlag = true;
			if (!isWildcard) {
				for (String s : values) {
					if (s.equalsIgnoreCase(PGID_ALL)) pgids.add(1073741823);
					else {
						int pgid = Integer.parseInt(s);
						if (pgid < 0) throw new IllegalArgumentException("pgid < 0");
						pgids.add(pgid);
					}
				}
			}
		}
		
		public PGIDList(boolean isFlag) {
			this.isWildcard = false;
			this.isFlag = isFlag;
		}
		
		public boolean isFlag() {
			return this.isFlag;
		}
		
		public boolean isWildcard() {
			return this.isWildcard;
		}
		
		public int size() {
			if (isWildcard) return 0;
			return pgids.size();
		}
		
		public String getCountString() {
			if (isWildcard) return "wildcard";
			return Integer.toString(pgids.size());
		}
		
		public List<Integer> getPGIDs() {
			return new ArrayList<Integer>(pgids);
		}
	}
	
	public static class SecretList {
		private final List<Secret> secrets = new ArrayList<Secret>();

		private final boolean isWildcard;
		private final boolean isFlag;
		
		/**
		 * Each value is "type:value" or a bare type. A bare type is stored with a null value,
		 * which validate later rejects.
		 */
		public SecretList(List<String> values) throws ParseException {
			this.isWildcard = parseWildcard(values);
			this.isFlag = true;
			if (!isWildcard) {
				for (String s : values) secrets.add(new Secret(s));
			}
		}
		
		public SecretList(boolean isFlag) {
			this.isWildcard = false;
			this.isFlag = isFlag;
		}
		
		public boolean isFlag() {
			return this.isFlag;
		}
		
		public boolean isWildcard() {
			return this.isWildcard;
		}
		
		public int size() {
			if (this.isWildcard) return 0;
			return secrets.size();
		}
		
		public String getCountString() {
			if (this.isWildcard) return "wildcard";
			return Integer.toString(secrets.size());
		}
		
		public List<Secret> getSecrets() {
			return new ArrayList<Secret>(secrets);
		}
		
		/**
		 * Not run by the constructor, so callers must invoke it. A null value fails for every
		 * type. Type 1 needs braces, hex inside them and a total length of 66, which is 64 hex
		 * characters, or 32 bytes, plus two braces. Type 2 is checked only when braced, so a plain
		 * password passes. Other types are checked only for a non-null value.
		 */
		public void validate() throws ParseException {
			for (Secret s : secrets) {
				if (s.value == null) throw new ParseException("No value set for secret type " + s.type);
				// Type 1: symmetric key
				if (s.type == 1) {
					if (!s.value.startsWith("{") || !s.value.endsWith("}")) throw new ParseException("Key must be surrounded by {}");
					if (!DOFUtil.isValidHexString(s.value.substring(1, s.value.length()-1))) throw new ParseException("Invalid key hex string.");
					if (s.value.length() != 66) throw new ParseException("Invalid key length.");
				}
				// Type 2: SRP6 password
				if (s.type == 2 && s.value.startsWith("{")) {
					if (!s.value.endsWith("}")) throw new ParseException("Value must end with a }");
					if (!DOFUtil.isValidHexString(s.value.substring(1, s.value.length()-1))) throw new ParseException("Invalid SRP6 hex string.");
				}
			}
		}
	}
	
	/**
	 * type comes from parseType, and value may be null when no colon was given.
	 */
	public static class Secret {
		public final short type;
		public final String value;
		
		public Secret(short type, String value) {
			this.type = type;
			this.value = value;
		}
		
		/**
		 * Splits at the first colon only, so "password:a:b" gives type 2 and value "a:b", and
		 * "key:{ab}" gives type 1 and value "{ab}". A type name that is neither key nor password
		 * nor a number throws NumberFormatException from parseType.
		 */
		public Secret(String format) {
			if (format.contains(":")) {
				this.type = parseType(format.substring(0, format.indexOf(":")));
				this.value = format.substring(format.indexOf(":") + 1);
			} else {
				this.type = parseType(format);
				this.value = null;
			}
		}
		
		/**
		 * Only a brace-wrapped value is decoded as hex, so "{0a0b}" gives two bytes. A plain
		 * password or a null value returns null.
		 */
		public byte[] getValueAsBytes() {
			if (this.value != null) {
				if (this.value.startsWith("{") && this.value.endsWith("}")) {
					return DOFUtil.hexStringToBytes(this.value.substring(1, this.value.length()-1));
				}
			}
			return null;
		}
		
	}
	
	/**
	 * "key" maps to 1 and "password" to 2, ignoring case. Anything else must parse as a short, so
	 * "7" gives 7.
	 */
	private static short parseType(String type) {
		if (type.equalsIgnoreCase("key")) return 1;
		else if (type.equalsIgnoreCase("password")) return 2;
		else return Short.parseShort(type);
	}
	
	/**
	 * A checked exception whose four constructors each pass their arguments straight to Exception.
	 */
	public static class ParseException extends Exception {
	    private static final long serialVersionUID = 6354539626368479351L;

		public ParseException() {
			super();
		}
	    
	    public ParseException(String message) {
	        super(message);
	    }
	    
	    public ParseException(Throwable cause) {
	        super(cause);
	    }

	    public ParseException(String message, Throwable cause) {
	        super(message, cause);
		}
	}
}
