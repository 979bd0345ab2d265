package com.zennolor.spf.common.securityconfiguration.cl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;
import com.zennolor.spf.common.securityconfiguration.cl.DomainManageArguments.NodeIDList;
import com.zennolor.spf.common.securityconfiguration.cl.DomainManageArguments.ParseException;
import com.zennolor.spf.common.securityconfiguration.cl.DomainManageArguments.Secret;
import com.zennolor.spf.common.securityconfiguration.format.DefaultFactory;
import com.zennolor.spf.common.securityconfiguration.io.DomainJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.emitdo.domain.AccessDeniedException;
import org.emitdo.domain.AlreadyExistsException;
import org.emitdo.domain.CloseableIterable;
import org.emitdo.domain.CredentialSet;
import org.emitdo.domain.CredentialsNotFoundException;
import org.emitdo.domain.DomainFactory;
import org.emitdo.domain.DomainFactoryLoader;
import org.emitdo.domain.DomainManager;
import org.emitdo.domain.EnterpriseDomainManager;
import org.emitdo.domain.GroupNotFoundException;
import org.emitdo.domain.InitiatorNotFoundException;
import org.emitdo.domain.LocalNotFoundException;
import org.emitdo.domain.ManagementAuthenticationNode;
import org.emitdo.domain.ManagementRemoteDomainNode;
import org.emitdo.domain.ManagementSecureGroupNode;
import org.emitdo.domain.NodeType;
import org.emitdo.domain.NotFoundException;
import org.emitdo.domain.NotMemberException;
import org.emitdo.domain.PGIDNotFoundException;
import org.emitdo.domain.PermissionNotFoundException;
import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode;
import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.security.DOFPermission;
import org.opendof.core.oal.security.DOFPermissionSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A command line utility for managing security domains. Managing the security
 * domain can be done with various commands on multiple nodes to allow
 * management to be efficient and useful.
 * 
 */
public class DomainManage {

	/**
	 * Passed to start() on both manager kinds. It bounds how long startup may take before the
	 * command fails.
	 */
	private static final int START_TIMEOUT = 30000;

	/**
	 * The version of the API this tool supports.
	 */
	public static final String VERSION = "Version 2.0.0";

	private final static Logger logger = LoggerFactory.getLogger(DomainManage.class);

	/**
	 * Factory to use if the factory can't be loaded.
	 */
	static DomainFactory defaultFactory = null;

	/**
	 * Sets the DomainFactory to use if the domain manage tool is unable to
	 * find one from the domain factory loader.
	 * 
	 * @param defaultFactory
	 *            The domain factory to use a fall back.
	 */
	static void setDefaultFactory(final DomainFactory defaultFactory) {
		DomainManage.defaultFactory = defaultFactory;
	}

	/**
	 * True if this is the last command, indicating that the open connection
	 * should be terminated.
	 */
	public static boolean last = false;

	/**
	 * The arguments passed to this application.
	 */
	private final DomainManageArguments arguments;

	/**
	 * Runs the command line and reports its count, or its error with a non-zero exit status.
	 */
	public static void main(String[] args) {
		try {
			final int count = execute(args);
			if (!DomainManageArguments.parseFlag(args, "--silent"))
				System.out.println(count);
		} catch (final Exception e) {
			System.err.println(e);
			System.exit(1);
		}
		System.exit(0);
	}

	/**
	 * Runs one command and returns its manipulation count. Collected per-node errors are turned
	 * into an exception, except for the "get" command, whose lookup failures are not raised here.
	 */
	public static int execute(String[] args) throws Exception {
		// The silent flag is parsed from the raw arguments before DomainManageArguments is built
		// from the same array.
		DomainManageArguments.parseFlag(args, "--silent");

		DomainManage cl = new DomainManage(args);
		int ret = cl.executeTransaction();
		if (!DomainManageArguments.COMMAND_GET.equals(cl.arguments.getCommand())) {
			List<String> errors = cl.getErrors();
			if (errors.size() > 0) {
				for (String e : errors)
					throw new Exception("ERROR: " + e);
				return -2;
			}
		}
		return ret;
	}

	/**
	 * Count of the node manipulations done during the transaction.
	 */
	private int count = 0;

	/**
	 * The error messages collected during the transaction.
	 */
	private final List<String> errors = new ArrayList<String>();

	/**
	 * Creates a new command line utility with the given arguments.
	 * 
	 * @param args
	 *            The arguments.
	 * 
	 * @throws ParseException
	 */
	private DomainManage(String[] args) throws ParseException {
		this.arguments = new DomainManageArguments(args);
	}

	/**
	 * Gets a list of error messages for all the nodes that were attempted to
	 * execute a command on.
	 * 
	 * @return The error messages.
	 */
	public List<String> getErrors() {
		return errors;
	}

	/**
	 * Performs a transaction.
	 * 
	 * @return The number of manipulations done.
	 * @throws Exception
	 *             If an errors occurs.
	 */
	public int executeTransaction() throws Exception {
		// Help takes precedence over every other flag. It returns 0 before any factory is loaded
		// or storage is touched, so no domain is needed for help.
		if (this.arguments.isHelp()
				&& (this.arguments.getCommand() != null)) {
			commandUsage(this.arguments.getCommand());
			return 0;
		} else if (this.arguments.isHelp()) {
			generalUsage();
			return 0;
		} else if (this.arguments.isVersion()) {
			version();
			return 0;
		} else if (this.arguments.getCommand() == null) {
			throw new IllegalArgumentException("Command must be specified.");
		} else if (this.arguments.getDomain() == null) {
			throw new IllegalArgumentException("DomainID must be set.");
		}

		// Getting domain manager
		final DomainFactory factory = loadFactory();
		// Transaction mode wraps the whole command. Any collected per-node error rolls back
		// everything, not just the failing nodes.
		if (this.arguments.isTrans()) {
			// Doing an atomic transaction
			final EnterpriseDomainManager enterprise =
				factory.createEnterpriseDomainManager(
					this.arguments.getDomain(), this.arguments.getArgs(),
					System.in, System.out);

			try {
				enterprise.start(START_TIMEOUT);
				enterprise.beginTransaction();
				transaction(enterprise);

				// Per-node failures do not throw. They are only counted here, so this check
				// decides between commit and rollback.
				if (this.errors.size() > 0) {
					println(this.errors.size()
							+ " errors found. Rolling back changes.");
					enterprise.rollback();
				} else {
					enterprise.commit();
				}
			} catch (final Exception e) {
				printVerbose("Failed with exception: " + e, e);
				printVerbose("Rolling back changes.");
				// Rollback failures are swallowed, so that the original exception is the one
				// rethrown.
				try {
					enterprise.rollback();
				} catch (final Exception ex) {
					// ignore
				}

				throw e;
			} finally {
				// The enterprise manager is destroyed after every command. Only the
				// non-transaction path keeps its connection open between commands.
				enterprise.destroy();
			}
		} else {
			// Doing a simple domain manager
			final DomainManager manager =
				factory.createDomainManager(this.arguments.getDomain(),
					this.arguments.getArgs(), System.in, System.out);

			try {
				manager.start(START_TIMEOUT);
				transaction(manager);
			} catch (final Exception e) {
				printVerbose("Failed with exception: " + e, e);
				// If we failed, we have to destroy; the last command destroys in finally.
				if (!DomainManage.last) {
					manager.destroy();
				}
				throw e;
			} finally {
				// Only destroy when this is the last command.
				if (DomainManage.last) {
					manager.destroy();
				}
			}
		}

		// Success. Return the number of manipulations done.
		return this.count;
	}

	/**
	 * Executes the requested transaction. Must be done only after a successful
	 * startup.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @throws Exception
	 *             The exception that occurred.
	 */
	private void transaction(final DomainManager manager) throws Exception {
		final String command = this.arguments.getCommand();
		if (command.equals("add")) {
			add(manager);
		} else if (command.equals("remove")) {
			remove(manager);
		} else if (command.equals("addto")) {
			addTo(manager);
		} else if (command.equals("removefrom")) {
			removeFrom(manager);
		} else if (command.equals("grant")) {
			grant(manager);
		} else if (command.equals("revoke")) {
			revoke(manager);
		} else if (command.equals("set")) {
			set(manager);
		} else if (command.equals("clear")) {
			clear(manager);
		} else if (command.equals("setdomain")) {
			setDomain(manager);
		} else if (command.equals("cleardomain")) {
			clearDomain(manager);
		} else if (command.equals("setgroup")) {
			setGroup(manager);
		} else if (command.equals("enable")) {
			enable(manager);
		} else if (command.equals("disable")) {
			disable(manager);
		} else if (command.equals("get")) {
			get(manager);
		} else if (command.equals("list")) {
			list(manager);
		} else if (command.equals("import")) {
			importNodes(manager);
		} else if (command.equals("export")) {
			exportNodes(manager);
		} else {
			throw new Exception("Unknown command: " + command);
		}
	}

	/**
	 * Adds the specified nodes to the domain.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void add(final DomainManager manager) throws Exception {
		// Cannot add wildcard
		if (this.arguments.getAuthIDs().isWildcard())
			throw new IllegalArgumentException("Cannot add wildcard authID.");
		else if (this.arguments.getDomainIDs().isWildcard())
			throw new IllegalArgumentException("Cannot add wildcard domainID.");
		else if (this.arguments.getGroupIDs().isWildcard())
			throw new IllegalArgumentException("Cannot add wildcard groupID.");

		final NodeIDList authIDs = this.arguments.getAuthIDs();
		final NodeIDList groupIDs = this.arguments.getGroupIDs();
		final NodeIDList domainIDs = this.arguments.getDomainIDs();

		if (this.arguments.getAuthIDs().isFlag())
			printVerbose(String.format("Adding %d auth node(s).",
				authIDs.size()));
		if (this.arguments.getDomainIDs().isFlag())
			printVerbose(String.format("Adding %d domain node(s).",
				domainIDs.size()));
		if (this.arguments.getGroupIDs().isFlag())
			printVerbose(String.format("Adding %d group node(s).",
				groupIDs.size()));

		try {
			for (final Authentication id : authIDs.getIDs()) {
				addNode(manager, NodeType.AUTHENTICATION, id,
					this.arguments.isForce());
			}
			for (final Authentication id : domainIDs.getIDs()) {
				addNode(manager, NodeType.REMOTE_DOMAIN, id,
					this.arguments.isForce());
			}
			for (final Authentication id : groupIDs.getIDs()) {
				addNode(manager, NodeType.SECURE_GROUP, id,
					this.arguments.isForce());
			}
		} finally {
			println(String.format("Added %d node(s).", this.count));
		}
	}

	/**
	 * Removes the specified nodes from the domain config.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void remove(final DomainManager manager) throws Exception {
		final CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		final CloseableIterable<Authentication> domainIDs =
			getIDsWithWildcard(manager, null, this.arguments.getDomainIDs(),
				null);

		final CloseableIterable<Authentication> groupIDs =
			getIDsWithWildcard(manager, null, null, this.arguments.getGroupIDs());

		if (this.arguments.getAuthIDs().isFlag())
			printVerbose(String.format("Removing %s auth node(s).",
				this.arguments.getAuthIDs().getCountString()));
		if (this.arguments.getDomainIDs().isFlag())
			printVerbose(String.format("Removing %s domain node(s).",
				this.arguments.getDomainIDs().getCountString()));
		if (this.arguments.getGroupIDs().isFlag())
			printVerbose(String.format("Removing %s group node(s).",
				this.arguments.getGroupIDs().getCountString()));

		try {
			for (final Authentication id : authIDs) {
				removeNode(manager, id, NodeType.AUTHENTICATION);
			}
			for (final Authentication id : domainIDs) {
				removeNode(manager, id, NodeType.REMOTE_DOMAIN);
			}
			for (final Authentication id : groupIDs) {
				removeNode(manager, id, NodeType.SECURE_GROUP);
			}
		} finally {
			println(String.format("Removed %d node(s). ", this.count));
			authIDs.close();
			domainIDs.close();
			groupIDs.close();
		}
	}

	/**
	 * Gets the specified nodes of the domain config.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void get(final DomainManager manager) throws Exception {
		final CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		final CloseableIterable<Authentication> domainIDs =
			getIDsWithWildcard(manager, null, this.arguments.getDomainIDs(),
				null);

		final CloseableIterable<Authentication> groupIDs =
			getIDsWithWildcard(manager, null, null, this.arguments.getGroupIDs());

		if (this.arguments.getAuthIDs().isFlag())
			printVerbose(String.format("Getting %s auth node(s).",
				this.arguments.getAuthIDs().getCountString()));
		if (this.arguments.getDomainIDs().isFlag())
			printVerbose(String.format("Getting %s domain node(s).",
				this.arguments.getDomainIDs().getCountString()));
		if (this.arguments.getGroupIDs().isFlag())
			printVerbose(String.format("Getting %s group node(s).",
				this.arguments.getGroupIDs().getCountString()));

		try {
			String s;
			for (final Authentication id : authIDs) {
				s = getNode(manager, id, NodeType.AUTHENTICATION);
				// count is read after getNode has already incremented it for this node.
				if (s != null && this.count > 1) {
					s = ",\n" + s;
				}
				if (s != null) print(s);
			}
			for (final Authentication id : domainIDs) {
				s = getNode(manager, id, NodeType.REMOTE_DOMAIN);
				if (s != null && this.count > 1) {
					s = ",\n" + s;
				}
				if (s != null) print(s);
			}
			for (final Authentication id : groupIDs) {
				s = getNode(manager, id, NodeType.SECURE_GROUP);
				if (s != null && this.count > 1) {
					s = ",\n" + s;
				}
				if (s != null) print(s);
			}
			if (this.count > 0) println("");
		} finally {
			authIDs.close();
			domainIDs.close();
			groupIDs.close();
		}
	}

	/**
	 * Adds the auth node to the group(s).
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void addTo(final DomainManager manager) throws Exception {
		CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		CloseableIterable<Authentication> groupIDs = null;

		printVerbose(String.format(
			"Adding %s auth node(s) to %s group node(s).",
			this.arguments.getAuthIDs().getCountString(),
			this.arguments.getGroupIDs().getCountString()));

		try {
			// When either side is a wildcard, some pairs are expected to be members already. So an
			// "already a member" error is reported only when both the auth IDs and the group IDs
			// were given explicitly.
			final boolean isErrorOnAlreadyExists =
				!this.arguments.getAuthIDs().isWildcard()
						&& !this.arguments.getGroupIDs().isWildcard();
			// The group iterable is fetched again for every auth node, because a MultiIterable can
			// be walked only once. Reusing one instance would add only the first auth node to any
			// group.
			for (final Authentication id : authIDs) {
				groupIDs = getIDsWithWildcard(manager, null, null,
					this.arguments.getGroupIDs());
				for (final Authentication gid : groupIDs) {
					addToGroup(manager, id, gid, isErrorOnAlreadyExists);
				}
				// Each per-auth group iterable is closed here. The finally block closes only the
				// last one assigned, which covers an exception part way through.
				groupIDs.close();
			}
		} finally {
			authIDs.close();
			if (groupIDs != null) {
				groupIDs.close();
			}
		}
	}

	/**
	 * Removes the auth node from the group(s).
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void removeFrom(final DomainManager manager) throws Exception {
		CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		printVerbose(String.format(
			"Removing %s auth node(s) from %s group node(s).",
			this.arguments.getAuthIDs().getCountString(),
			this.arguments.getGroupIDs().getCountString()));

		try {
			// A pair that is not a member is an error only when both sides were named explicitly.
			// A wildcard covers pairs that are naturally not members.
			final boolean isErrorOnNotMember =
				!this.arguments.getAuthIDs().isWildcard()
						&& !this.arguments.getGroupIDs().isWildcard();

			// If group IDs is a wildcard, get the node and remove it from all
			// groups to which it belongs
			for (final Authentication id : authIDs) {
				// A group wildcard means only the groups this node actually belongs to. Those are
				// read from the node, not from every group in the domain, so no not-member
				// attempts arise.
				if (this.arguments.getGroupIDs().isWildcard()) {
					final ManagementAuthenticationNode node =
						manager.getAuthenticationNode(id);
					for (final Authentication gid : node.getGroups()) {
						removeFromGroup(manager, id, gid, isErrorOnNotMember);
					}
				} else {
					for (final Authentication gid : this.arguments.getGroupIDs().getIDs()) {
						removeFromGroup(manager, id, gid, isErrorOnNotMember);
					}
				}
			}
		} finally {
			authIDs.close();
		}
	}

	/**
	 * Grant the given permission either to all auth and group nodes that are
	 * wildcard or all the explicitly stated nodes.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void grant(final DomainManager manager) throws Exception {
		// Cannot add wildcard
		if (this.arguments.getPermissions().isWildcard())
			throw new IllegalArgumentException(
				"Wildcard permission cannot be granted.");
		else if (this.arguments.getPgids().isWildcard())
			throw new IllegalArgumentException(
				"Wildcard pgid cannot be granted.");

		final CloseableIterable<Authentication> authNodes =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		final CloseableIterable<Authentication> groupNodes =
			getIDsWithWildcard(manager, null, null, this.arguments.getGroupIDs());

		final List<DOFPermission> permissions =
			this.arguments.getPermissions().getPerms();
		final List<Integer> pgids = this.arguments.getPgids().getPGIDs();

		// For a wildcard, the number of nodes is not known before iterating, so the text
		// "wildcard" is logged instead. For example, 2 auth IDs and 1 group ID log "3".
		final String countString =
			(!this.arguments.getAuthIDs().isWildcard() && !this.arguments
				.getGroupIDs().isWildcard())
				? Integer.toString(this.arguments.getAuthIDs().size()
						+ this.arguments.getGroupIDs().size())
				: "wildcard";

		printVerbose(String.format("Granting %s node(s) %d permission(s) in %d pgid(s).",
			countString, permissions.size(), pgids.size()));

		try {

			for (final Authentication id : authNodes) {
				for (final DOFPermission p : permissions) {
					for (final Integer pgid : pgids) {
						// An "already granted" error is reported only for explicitly named nodes.
						// Wildcard targets may already hold the permission.
						grantNodePermission(manager, id, p, pgid,
							!this.arguments.getAuthIDs().isWildcard());
					}
				}
			}

			for (final Authentication id : groupNodes) {
				for (final DOFPermission p : permissions) {
					for (final Integer pgid : pgids) {
						grantNodePermission(manager, id, p, pgid,
							!this.arguments.getGroupIDs().isWildcard());
					}
				}
			}

		} finally {
			authNodes.close();
			groupNodes.close();
		}
	}

	/**
	 * Revokes the given permission either from all auth and group nodes that
	 * are wildcard or all the explicitly stated nodes.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void revoke(final DomainManager manager) throws Exception {
		final CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		final CloseableIterable<Authentication> groupIDs =
			getIDsWithWildcard(manager, null, null, this.arguments.getGroupIDs());

		final String countString =
			(!this.arguments.getAuthIDs().isWildcard() && !this.arguments
				.getGroupIDs().isWildcard())
				? Integer.toString(this.arguments.getAuthIDs().size()
						+ this.arguments.getGroupIDs().size())
				: "wildcard";

		printVerbose(String.format("Revoking %s permission(s) in %s pgid(s) from %s node(s)",
			this.arguments.getPermissions().getCountString(),
			this.arguments.getPgids().getCountString(), countString));

		try {

			for (final Authentication id : authIDs) {
				revokeFromNode(manager, id, NodeType.AUTHENTICATION,
					!this.arguments.getAuthIDs().isWildcard());
			}

			for (final Authentication id : groupIDs) {
				revokeFromNode(manager, id, NodeType.SECURE_GROUP,
					!this.arguments.getGroupIDs().isWildcard());
			}

		} finally {
			authIDs.close();
			groupIDs.close();
		}
	}

	/**
	 * Sets the given secrets and credentials on the specified nodes.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void set(final DomainManager manager) throws Exception {
		// Cannot add wildcard
		if (this.arguments.getSecrets().isWildcard())
			throw new IllegalArgumentException(
				"Wildcard secret cannot be set.");

		// Validates the secrets before any node is touched, so a bad secret cannot leave some
		// nodes changed and others not.
		this.arguments.getSecrets().validate();

		CloseableIterable<Authentication> all;
		all =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(),
				this.arguments.getDomainIDs(), this.arguments.getGroupIDs());

		final String countString =
			(!this.arguments.getAuthIDs().isWildcard()
					&& !this.arguments.getDomainIDs().isWildcard() && !this.arguments
					.getGroupIDs().isWildcard())
				? Integer.toString(this.arguments.getAuthIDs().size()
						+ this.arguments.getGroupIDs().size()
						+ this.arguments.getDomainIDs().size())
				: "wildcard";

		printVerbose(String.format("Setting %s node(s) credentials.", countString));

		try {
			for (final Authentication id : all) {
				for (final Secret s : this.arguments.getSecrets().getSecrets()) {
					setNodeSecret(manager, id, s);
				}

				// Set the credentials after the secrets have been set.
				for (final DOFCredentials c : this.arguments.getCredentials()) {
					setNodeCredentials(manager, id, c);
				}
			}
		} finally {
			all.close();
		}
	}

	/**
	 * Clears the given secret from the specified nodes. It should be noted
	 * that the value should be null.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void clear(final DomainManager manager) throws Exception {
		// For clear, a secret names only a type. Any value supplied is refused up front, before
		// any node is looked up.
		for (final Secret s : this.arguments.getSecrets().getSecrets()) {
			if (s.value != null)
				throw new IllegalArgumentException(
					"Secret with a value cannot be cleared.");
		}

		final CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(), null,
				null);

		final CloseableIterable<Authentication> domainIDs =
			getIDsWithWildcard(manager, null, this.arguments.getDomainIDs(),
				null);

		final CloseableIterable<Authentication> groupIDs =
			getIDsWithWildcard(manager, null, null, this.arguments.getGroupIDs());

		final String countString =
			(!this.arguments.getAuthIDs().isWildcard()
					&& !this.arguments.getGroupIDs().isWildcard() && !this.arguments
					.getDomainIDs().isWildcard())
				? Integer.toString(this.arguments.getAuthIDs().size()
						+ this.arguments.getDomainIDs().size()
						+ this.arguments.getGroupIDs().size())
				: "wildcard";

		printVerbose(String.format("Clearing %s node(s) credentials.", countString));

		try {
			for (final Authentication id : authIDs) {
				if (this.arguments.getSecrets().isWildcard())
					clearNodeSecrets(manager, id, NodeType.AUTHENTICATION);
				else
					for (final Secret s : this.arguments.getSecrets().getSecrets()) {
						clearNodeSecret(manager,
							id,
							NodeType.AUTHENTICATION,
							s,
							!this.arguments.getAuthIDs().isWildcard());
					}
			}
			for (final Authentication id : domainIDs) {
				if (this.arguments.getSecrets().isWildcard())
					clearNodeSecrets(manager, id, NodeType.REMOTE_DOMAIN);
				else
					for (final Secret s : this.arguments.getSecrets().getSecrets()) {
						clearNodeSecret(manager,
							id,
							NodeType.REMOTE_DOMAIN,
							s,
							!this.arguments.getDomainIDs().isWildcard());
					}
			}
			for (final Authentication id : groupIDs) {
				if (this.arguments.getSecrets().isWildcard())
					clearNodeSecrets(manager, id, NodeType.SECURE_GROUP);
				else
					for (final Secret s : this.arguments.getSecrets().getSecrets()) {
						clearNodeSecret(manager,
							id,
							NodeType.SECURE_GROUP,
							s,
							!this.arguments.getGroupIDs().isWildcard());
					}
			}
		} finally {
			authIDs.close();
			domainIDs.close();
			groupIDs.close();
		}
	}

	/**
	 * Sets a local node(s) for the given domains for the given initiator(s).
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void setDomain(final DomainManager manager) throws Exception {
		if (this.arguments.getInitiators().isWildcard())
			throw new IllegalArgumentException(
				"Initiator cannot be set to wildcard (exclude --initiator to set the defaul local node).");
		else if (this.arguments.getAuthIDs().isWildcard())
			throw new IllegalArgumentException(
				"Local node cannot be set to wildcard.");
		else if (this.arguments.getAuthIDs().size() > 1)
			throw new IllegalArgumentException(
				"Multiple local nodes can not be set for the default or indvidual initiators.");
		else if (this.arguments.getAuthIDs().size() == 0)
			throw new IllegalArgumentException("No local node specified.");

		// The checks above guarantee that exactly one explicit ID exists here.
		final Authentication localNode =
			this.arguments.getAuthIDs().getIDs().get(0);

		final CloseableIterable<Authentication> domainIDs =
			getIDsWithWildcard(manager, null, this.arguments.getDomainIDs(),
				null);

		printVerbose(String.format("Setting local nodes of %s domain node(s).",
			this.arguments.getDomainIDs().getCountString()));
		try {
			for (final Authentication id : domainIDs) {
				// If no initiator was given set for the default initiator
				// instead
				if (!this.arguments.getInitiators().isFlag()) {
					setLocalNode(manager, id, null, localNode);
				} else {
					for (final Authentication initiator : this.arguments.getInitiators().getIDs())
						setLocalNode(manager, id, initiator, localNode);
				}
			}
		} finally {
			domainIDs.close();
		}
	}

	/**
	 * Clear all local nodes for a given domain or set of domains. If an initiator
	 * is set, then only remove for that initiator. If it is not set, remove for the
	 * default.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void clearDomain(final DomainManager manager) throws Exception {		
		final CloseableIterable<Authentication> domainIDs =
			getIDsWithWildcard(manager, null, this.arguments.getDomainIDs(),
				null);

		printVerbose(String.format("Clearing local nodes of %s domain node(s).",
			this.arguments.getDomainIDs().getCountString()));

		try {
			for (final Authentication id : domainIDs) {				
				// A wildcard initiator clears the whole initiator map and the default before the
				// per-initiator handling below.
				if (this.arguments.getInitiators().isWildcard()) {
					clearLocalNodeMap(manager, id);
				}
				
				if (!this.arguments.getInitiators().isFlag()) {				
					clearLocalNode(manager, id, null);
				} else {
					for (final Authentication initiator : this.arguments.getInitiators().getIDs())
						clearLocalNode(manager, id, initiator);
				}
			}
		} finally {
			domainIDs.close();
		}
	}

	/**
	 * Sets a group config for the given group nodes.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void setGroup(final DomainManager manager) throws Exception {		
		final CloseableIterable<Authentication> groupIDs =
			getIDsWithWildcard(manager, null, null, this.arguments.getGroupIDs());

		printVerbose(String.format("Setting configs of %s group node(s).",			
			this.arguments.getGroupIDs().getCountString()));
		try {
			for (final Authentication id : groupIDs) {
				// With no config argument, the library's default group config is applied.
				if(this.arguments.getConfig() == null){
					setGroupConfig(manager, id, SecureGroupNode.DEFAULT_GROUP_CONFIG);
				} else {
					setGroupConfig(manager, id, this.arguments.getConfig());
				}
			}
		} finally {
			groupIDs.close();
		}
	}

	/**
	 * Enables all the specified nodes.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void enable(final DomainManager manager) throws Exception {
		CloseableIterable<Authentication> all;
		all =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(),
				this.arguments.getDomainIDs(), this.arguments.getGroupIDs());

		if (this.arguments.getAuthIDs().isFlag())
			printVerbose(String.format("Enabling %s auth node(s).",
				this.arguments.getAuthIDs().getCountString()));
		if (this.arguments.getDomainIDs().isFlag())
			printVerbose(String.format("Enabling %s domain node(s).",
				this.arguments.getDomainIDs().getCountString()));
		if (this.arguments.getGroupIDs().isFlag())
			printVerbose(String.format("Enabling %s group node(s).",
				this.arguments.getGroupIDs().getCountString()));

		try {
			for (final Authentication id : all) {
				enableNode(manager, id);
			}
		} finally {
			all.close();
		}
	}

	/**
	 * Disables all the specified nodes.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void disable(final DomainManager manager) throws Exception {
		CloseableIterable<Authentication> all;
		all =
			getIDsWithWildcard(manager, this.arguments.getAuthIDs(),
				this.arguments.getDomainIDs(), this.arguments.getGroupIDs());

		if (this.arguments.getAuthIDs().isFlag())
			printVerbose(String.format("Disabling %s auth node(s).",
				this.arguments.getAuthIDs().getCountString()));
		if (this.arguments.getDomainIDs().isFlag())
			printVerbose(String.format("Disabling %s domain node(s).",
				this.arguments.getDomainIDs().getCountString()));
		if (this.arguments.getGroupIDs().isFlag())
			printVerbose(String.format("Disabling %s group node(s).",
				this.arguments.getGroupIDs().getCountString()));

		try {
			for (final Authentication id : all) {
				disableNode(manager, id);
			}
		} finally {
			all.close();
		}
	}

	/**
	 * Counts the nodes in the domain of each flagged type. If no type is
	 * flagged, nodes of all types are counted.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void list(final DomainManager manager) throws Exception {
		// When none of the three type flags is given, all three node types are counted.
		boolean isAll = false;

		// If nothing is flagged for listing, list everything.
		if (!this.arguments.getAuthIDs().isFlag()
				&& !this.arguments.getDomainIDs().isFlag()
				&& !this.arguments.getGroupIDs().isFlag())
			isAll = true;

		if (isAll || this.arguments.getAuthIDs().isFlag())
			printVerbose(String.format("Listing auth nodes. "));
		if (isAll || this.arguments.getDomainIDs().isFlag())
			printVerbose(String.format("Listing domain nodes. "));
		if (isAll || this.arguments.getGroupIDs().isFlag())
			printVerbose(String.format("Listing group nodes. "));

		CloseableIterable<Authentication> ids;

		// list only counts IDs into count. Each ID iterable is closed right after it is walked.
		if (isAll || this.arguments.getAuthIDs().isFlag()) {
			ids = manager.getAuthenticationNodeIDs();
			for (final Authentication id : ids) {				
				this.count++;
			}
			ids.close();
		}
		if (isAll || this.arguments.getDomainIDs().isFlag()) {
			ids = manager.getRemoteDomainNodeIDs();
			for (final Authentication id : ids) {				
				this.count++;
			}
			ids.close();
		}
		if (isAll || this.arguments.getGroupIDs().isFlag()) {
			ids = manager.getSecureGroupNodeIDs();
			for (final Authentication id : ids) {				
				this.count++;
			}
			ids.close();
		}
	}

	/**
	 * Writes the specified nodes to the file as a JSON array of the nodes in the form get prints.
	 * If none of the ID options is given, every node of the domain is written.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void exportNodes(final DomainManager manager) throws Exception {
		if (this.arguments.getFiles().size() != 1)
			throw new IllegalArgumentException("One and only one file must be specified.");
		final File file = new File(this.arguments.getFiles().get(0));
		if (file.exists() && !this.arguments.isForce())
			throw new IllegalArgumentException(String.format(
				"File %s already exists (use --force to overwrite).", file));

		final boolean isAll = !this.arguments.getAuthIDs().isFlag()
				&& !this.arguments.getDomainIDs().isFlag()
				&& !this.arguments.getGroupIDs().isFlag();
		final NodeIDList all =
			new NodeIDList(Collections.singletonList(DomainManageArguments.WILDCARD));

		final CloseableIterable<Authentication> authIDs =
			getIDsWithWildcard(manager, isAll ? all : this.arguments.getAuthIDs(), null, null);
		final CloseableIterable<Authentication> domainIDs =
			getIDsWithWildcard(manager, null, isAll ? all : this.arguments.getDomainIDs(), null);
		final CloseableIterable<Authentication> groupIDs =
			getIDsWithWildcard(manager, null, null, isAll ? all : this.arguments.getGroupIDs());

		printVerbose(String.format("Exporting to %s.", file));

		final JsonWriter writer = new JsonWriter(new OutputStreamWriter(
			new FileOutputStream(file), StandardCharsets.UTF_8));
		writer.setIndent("  ");
		try {
			writer.beginArray();
			for (final Authentication id : authIDs) {
				exportNode(manager, writer, id, NodeType.AUTHENTICATION);
			}
			for (final Authentication id : domainIDs) {
				exportNode(manager, writer, id, NodeType.REMOTE_DOMAIN);
			}
			for (final Authentication id : groupIDs) {
				exportNode(manager, writer, id, NodeType.SECURE_GROUP);
			}
			writer.endArray();
		} finally {
			writer.close();
			println(String.format("Exported %d node(s).", this.count));
			authIDs.close();
			domainIDs.close();
			groupIDs.close();
		}
	}

	/**
	 * Adds the nodes in the files, as export writes them, to the domain with their credentials,
	 * permissions, group memberships, group config, local nodes and enabled state. A node that
	 * exists is an error unless force is set, which replaces it.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @throws Exception
	 *             If an error occurs.
	 */
	public void importNodes(final DomainManager manager) throws Exception {
		if (this.arguments.getFiles().isEmpty())
			throw new IllegalArgumentException("No file specified.");

		// Every file is read before any node is written, so a file that is not node JSON imports
		// nothing.
		final List<ManagementAuthenticationNode> authNodes = new ArrayList<ManagementAuthenticationNode>();
		final List<ManagementRemoteDomainNode> domainNodes = new ArrayList<ManagementRemoteDomainNode>();
		final List<ManagementSecureGroupNode> groupNodes = new ArrayList<ManagementSecureGroupNode>();
		for (final String file : this.arguments.getFiles()) {
			final String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
			try {
				for (final JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
					final String json = e.toString();
					switch (DomainJson.peekType(json)) {
					case AUTHENTICATION:
						authNodes.add(DomainJson.parseAuthenticationNode(json));
						break;
					case REMOTE_DOMAIN:
						domainNodes.add(DomainJson.parseRemoteDomainNode(json));
						break;
					case SECURE_GROUP:
						groupNodes.add(DomainJson.parseSecureGroupNode(json));
						break;
					}
				}
			} catch (final RuntimeException e) {
				throw new IllegalArgumentException(String.format(
					"File %s is not node JSON: %s", file, e.getMessage()), e);
			}
		}

		printVerbose(String.format("Importing %d node(s).",
			authNodes.size() + domainNodes.size() + groupNodes.size()));

		// Groups come first, so that auth nodes can join them, and auth nodes before remote
		// domains, so that they can serve as local nodes.
		for (final ManagementSecureGroupNode node : groupNodes) {
			if (importNode(manager, NodeType.SECURE_GROUP, node.getNodeID(),
				node.getCredentials(), node.getPermissions(), node.isEnabled())) {
				manager.setGroupConfig(node.getNodeID(), node.getGroupConfig());
			}
		}
		for (final ManagementAuthenticationNode node : authNodes) {
			if (importNode(manager, NodeType.AUTHENTICATION, node.getNodeID(),
				node.getCredentials(), node.getPermissions(), node.isEnabled())) {
				// Memberships and local nodes are not counted: import counts nodes.
				final int nodes = this.count;
				for (final Authentication gid : node.getGroups())
					addToGroup(manager, node.getNodeID(), gid, true);
				this.count = nodes;
			}
		}
		for (final ManagementRemoteDomainNode node : domainNodes) {
			if (importNode(manager, NodeType.REMOTE_DOMAIN, node.getNodeID(),
				node.getCredentials(), Collections.<Integer, DOFPermissionSet> emptyMap(),
				node.isEnabled())) {
				final int nodes = this.count;
				if (node.getDefaultLocalNode() != null)
					setLocalNode(manager, node.getNodeID(), null, node.getDefaultLocalNode());
				for (final Map.Entry<Authentication, Authentication> e : node.getInitiatorLocalNodeMap().entrySet())
					setLocalNode(manager, node.getNodeID(), e.getKey(), e.getValue());
				this.count = nodes;
			}
		}
		println(String.format("Imported %d node(s).", this.count));
	}

	/**
	 * Adds the node ID to the domain config. If force is true, the node is
	 * removed once it is found to be in the config. If false, the error is
	 * outputted.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param type
	 *            The type of node to add.
	 * @param nodeID
	 *            The ID of the node to add.
	 * @param isForce
	 *            Force the node to be removed if it is already in the config.
	 * 
	 * @throws Exception
	 */
	private void addNode(final DomainManager manager,
		final NodeType type,
		final Authentication nodeID,
		final boolean isForce) throws Exception {
		// With force, any existing node with this ID is removed first, whatever its type. This
		// lets an ID change type, for example from an auth node to a group node. That removal is
		// not counted in count.
		if (isForce) {
			removeNodeIfExists(manager, nodeID);
		}

		try {
			if (type == NodeType.AUTHENTICATION)
				manager.addAuthenticationNode(nodeID);
			else if (type == NodeType.REMOTE_DOMAIN)
				manager.addRemoteDomainNode(nodeID);
			else if (type == NodeType.SECURE_GROUP)
				manager.addSecureGroupNode(nodeID);

			this.count++;
		} catch (final AlreadyExistsException e) {
			// A duplicate ID is collected as an error instead of thrown, so the rest of the IDs
			// are still processed. In transaction mode the collected error later causes a
			// rollback.
			errors.add(String.format("Node %s already exists.", nodeID));
		}
	}

	/**
	 * Removes a node of the type ID of the specified node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param nodeID
	 *            The ID of the node to remove.
	 * @param type
	 *            The type of ID.
	 * 
	 * @throws Exception
	 */
	private void removeNode(final DomainManager manager,
		final Authentication nodeID,
		final NodeType type) throws Exception {
		try {
			if (type == NodeType.AUTHENTICATION)
				manager.removeAuthenticationNode(nodeID);
			else if (type == NodeType.REMOTE_DOMAIN)
				manager.removeRemoteDomainNode(nodeID);
			else if (type == NodeType.SECURE_GROUP)
				manager.removeSecureGroupNode(nodeID);

			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(type, nodeID));
		}
	}

	/**
	 * Remove the node by ID if it exists.
	 * 
	 * If it was removed, return true. Otherwise, return false.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param nodeID
	 *            The ID of the node to remove.
	 * 
	 * @throws Exception
	 */
	private boolean removeNodeIfExists(final DomainManager manager,
		final Authentication nodeID) throws Exception {
		// The type is read from storage because the ID may currently belong to a different node
		// type than the one being added.
		if (manager.exists(nodeID)) {
			final NodeType type = manager.getNodeType(nodeID);

			try {
				if (type == NodeType.AUTHENTICATION)
					manager.removeAuthenticationNode(nodeID);
				else if (type == NodeType.REMOTE_DOMAIN)
					manager.removeRemoteDomainNode(nodeID);
				else if (type == NodeType.SECURE_GROUP)
					manager.removeSecureGroupNode(nodeID);

				return true;
			} catch (final NotFoundException e) {
				errors.add(getNotTypeFoundErrorString(type, nodeID));
				return false;
			}
		}

		return false;
	}

	/**
	 * Enables the node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The ID of the node to enable.
	 * 
	 * @throws Exception
	 */
	private void enableNode(final DomainManager manager,
		final Authentication id) throws Exception {
		try {
			manager.setEnabled(id, true);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		}
	}

	/**
	 * Disables the node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The ID of the node to disable.
	 * 
	 * @throws Exception
	 */
	private void disableNode(final DomainManager manager,
		final Authentication id) throws Exception {
		try {
			manager.setEnabled(id, false);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		}
	}

	/**
	 * Adds an auth node to the group.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param authID
	 *            The node ID to add to the group.
	 * @param groupID
	 *            The ID of the group to add the node to.
	 * @param isErrorOnAlreadyExists
	 *            True if an error should be shown when the auth node is already
	 *            in the group.
	 * 
	 * @throws Exception
	 */
	private void addToGroup(final DomainManager manager,
		final Authentication authID,
		final Authentication groupID,
		final boolean isErrorOnAlreadyExists) throws Exception {
		try {
			manager.addToSecureGroup(authID, groupID);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.AUTHENTICATION,
				authID));
		} catch (final GroupNotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.SECURE_GROUP, groupID));
		} catch (final AlreadyExistsException e) {
			// Already being a member is tolerated silently when the pair came from a wildcard.
			if (isErrorOnAlreadyExists)
				errors.add(String.format(
					"Node %s already a member of %s.", authID, groupID));
		}
	}

	/**
	 * Removes an auth node from a group.
	 * 
	 * @param manager
	 *            The domain mnager.
	 * @param authID
	 *            The node ID to remove from the group.
	 * @param groupID
	 *            The ID of the group to remove the node from.
	 * @param isErrorOnNotMember
	 *            True if an error should be shown when the node was not a
	 *            member of the group specified.
	 * 
	 * @throws Exception
	 */
	private void removeFromGroup(final DomainManager manager,
		final Authentication authID,
		final Authentication groupID,
		final boolean isErrorOnNotMember) throws Exception {
		try {
			manager.removeFromSecureGroup(authID, groupID);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.AUTHENTICATION,
				authID));
		} catch (final GroupNotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.SECURE_GROUP, groupID));
		} catch (final NotMemberException e) {
			if (isErrorOnNotMember)
				errors.add(String.format(
					"Node %s not a member of %s.", authID, groupID));
		}
	}
	
	/**
	 * Sets the group config for the node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node ID to set the group config for.
	 * @param config
	 *            The group config to set.
	 * 
	 * @throws Exception
	 */
	private void setGroupConfig(final DomainManager manager,
		final Authentication id,
		final GroupConfig config) throws Exception {
		try {
			manager.setGroupConfig(id, config);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.SECURE_GROUP, id));
		}
	}

	/**
	 * Sets a local node for the domain node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param domainID
	 *            The domain ID to set the local node for.
	 * @param initiator
	 *            The initiator to set the node for, or null for the default.
	 * @param localNode
	 *            The local node to set.
	 * 
	 * @throws Exception
	 */
	private void setLocalNode(final DomainManager manager,
		final Authentication domainID,
		final Authentication initiator,
		final Authentication localNode) throws Exception {
		try {
			manager.setRemoteDomainLocalNode(domainID, initiator, localNode);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.REMOTE_DOMAIN,
				domainID));
		} catch (final LocalNotFoundException e) {
			errors.add(String.format("Local Node %s not found.", localNode));
		}
	}
	
	/**
	 * Clears the local node for the domain node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param domainID
	 *            The domain ID to clear the local node for.
	 * @param initiator
	 *            The initiator to clear the local node for, or null for the default.
	 * 
	 * @throws Exception
	 */
	private void clearLocalNode(final DomainManager manager,
		final Authentication domainID,
		final Authentication initiator) throws Exception {
		try {
			manager.removeRemoteDomainLocalNode(domainID, initiator);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.REMOTE_DOMAIN,
				domainID));
		} catch (final InitiatorNotFoundException e) {
			errors.add(String.format("Initiator %s not found.", initiator));
		}
	}
	
	/**
	 * Clears all the local nodes for the domain node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param domainID
	 *            The domain ID.
	 * 
	 * @throws Exception
	 */
	private void clearLocalNodeMap(final DomainManager manager,
		final Authentication domainID) throws Exception {
		try {
			final ManagementRemoteDomainNode node = manager.getRemoteDomainNode(domainID);
			
			// Every initiator-specific local node is removed first. The default local node, stored
			// under a null initiator, is removed only if one is set, so an absent default raises
			// no error.
			for(final Authentication id : node.getInitiatorLocalNodeMap().keySet()){
				manager.removeRemoteDomainLocalNode(domainID, id);
				this.count++;
			}

			if(node.getDefaultLocalNode() != null){
				manager.removeRemoteDomainLocalNode(domainID, null);
				this.count++;
			}
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(NodeType.REMOTE_DOMAIN,
				domainID));
		} catch (final InitiatorNotFoundException e) {
			// The manager's own message is used here, since the failing initiator comes from the
			// node's map and not from the arguments.
			errors.add(e.getMessage());
		}
	}

	/**
	 * Grants the permission to the node in the pgid.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node ID to grant the permission to.
	 * @param permission
	 *            The permissions to grant to the node.
	 * @param pgid
	 *            The pgid to grant the permission in.
	 * @param isErrorOnAlreadyExists
	 *            True if an error should occur if the permission was already granted in 
	 *            the pgid to the node. 
	 * 
	 * @throws Exception
	 */
	private void grantNodePermission(final DomainManager manager,
		final Authentication id,
		final DOFPermission permission,
		final int pgid,
		final boolean isErrorOnAlreadyExists) throws Exception {
		try {
			manager.grantPermission(id, permission, pgid);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		} catch (final AlreadyExistsException e) {
			if (isErrorOnAlreadyExists)
				errors
					.add(String.format(
						"Node %s already contains permission %s in pgid %d.", id,
						DefaultFactory.toString(permission), pgid));
		}
	}

	/**
	 * Revokes the permission from the node in the pgid.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node to revoke the permission from.
	 * @param permission
	 *            The permission to revoke from the node.
	 * @param pgid
	 *            The pgid to revoke the permission in.
	 * @param isErrorOnPermNotFound
	 *            True if an error should occur if the permission is not found 
	 *            in the pgid on the node to revoke.
	 * 
	 * @throws Exception
	 */
	private void revokeNodePermission(final DomainManager manager,
		final Authentication id,
		final DOFPermission permission,
		final int pgid,
		final boolean isErrorOnPermNotFound) throws Exception {
		try {
			printVerbose(String.format(
				"Revoking permission %s in pgid %d for %s",
				DefaultFactory.toString(permission), pgid, id.toString()));
			manager.revokePermission(id, permission, pgid);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		} catch (final PermissionNotFoundException e) {
			// Only show this if a node/perm/pgid was specifically given
			if (isErrorOnPermNotFound)
				errors
					.add(String.format(
						"Node %s does not contain permission %s in pgid %d.", id,
						DefaultFactory.toString(permission), pgid));
		} catch (final PGIDNotFoundException e) {
			// Only show this if a node/perm/pgid was specifically given
			if (isErrorOnPermNotFound)
				errors
					.add(String.format(
						"Node %s does not contain permission %s in pgid %d.", id,
						DefaultFactory.toString(permission), pgid));
		}
	}

	/**
	 * Revokes the permission(s) in the pgid(s) from the node. The pgid(s) can
	 * be wildcard which will make the permission be revoked for all pgids it
	 * belongs to on the node. The permission(s) can also be wildcard which will
	 * revoke them for all pgids in which they are granted.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node to remove the permission(s)/pgid(s) from.
	 * @param type
	 *            The type of node.
	 * @param isErrorOnPermNotFound
	 *            True if an error should occur if the permission is not found 
	 *            in the pgid on the node to revoke.
	 * @throws Exception
	 */
	private void revokeFromNode(final DomainManager manager,
		final Authentication id,
		final NodeType type,
		final boolean isErrorOnPermNotFound) throws Exception {
		// Both are wildcard, remove all perms by all pgids from node
		if (this.arguments.getPermissions().isWildcard()
				&& this.arguments.getPgids().isWildcard()) {
			printVerbose(String.format("Removing wildcard perms by wildcard pgid for %s",
				id.toStandardString()));

			final Map<Integer, DOFPermissionSet> nodePermissions =
				getPermissionMap(manager, id, type);

			for (final int pgid : nodePermissions.keySet())
				for (final DOFPermission p : nodePermissions.get(pgid).getPermissions())
					revokeNodePermission(manager, id, p, pgid, true);
		}
		// Only the permission is wildcard, gather the pgids and get all the
		// permissions
		else if (this.arguments.getPermissions().isWildcard()) {
			printVerbose(String.format("Removing wildcard perms by specific pgid for %s",
				id.toStandardString()));

			final Map<Integer, DOFPermissionSet> nodePermissions =
				getPermissionMap(manager, id, type);

			DOFPermissionSet perms;
			for (final int pgid : this.arguments.getPgids().getPGIDs()) {
				perms = nodePermissions.get(pgid);
				// A pgid the node has no permissions in is skipped, not reported.
				if (perms != null)
					for (final DOFPermission p : perms.getPermissions()) {
						revokeNodePermission(manager, id, p, pgid, true);
					}
			}
		}
		// Only the pgid is wildcard, gather the permissions and get all the
		// pgids in which they fall
		else if (this.arguments.getPgids().isWildcard()) {
			printVerbose(String.format("Removing specific perms by wildcard pgid for %s",
				id.toStandardString()));
			final Map<Integer, DOFPermissionSet> nodePermissions =
				getPermissionMap(manager, id, type);

			for (final int pgid : nodePermissions.keySet()) {
				for (final DOFPermission p : this.arguments.getPermissions().getPerms()) {
					// Only the pgids in which the node actually holds the permission are revoked.
					// This avoids not-found errors from pgids the permission was never granted in.
					if (nodePermissions.get(pgid).getPermissions().contains(p))
						revokeNodePermission(manager, id, p, pgid, true);
				}
			}
		} else {
			printVerbose(String.format("Removing specific perms by specific pgid for %s",
				id.toStandardString()));
			// Neither is wildcard, revoke each given permission in each given pgid
			for (final DOFPermission p : this.arguments.getPermissions().getPerms()) {
				for (final Integer pgid : this.arguments.getPgids().getPGIDs())
					revokeNodePermission(manager, id, p, pgid,
						isErrorOnPermNotFound);
			}
		}
	}

	/**
	 * Only authentication and secure group nodes carry permissions. A remote domain type is
	 * refused with IllegalArgumentException, which is not collected as a per-node error.
	 */
	private Map<Integer, DOFPermissionSet> getPermissionMap(
		final DomainManager manager,
		final Authentication id,
		final NodeType type) throws Exception {
		if (type == NodeType.AUTHENTICATION) {
			return manager.getAuthenticationNode(id).getPermissions();
		} else if (type == NodeType.SECURE_GROUP) {
			return manager.getSecureGroupNode(id).getPermissions();
		} else
			throw new IllegalArgumentException(
				"Node type does not have permissions");
	}

	/**
	 * Returns the credential set of a node of the given type. A NotFoundException raised by the
	 * lookup reaches the caller's handler as a "node not found" error.
	 */
	private CredentialSet getCredentialSet(
		final DomainManager manager,
		final Authentication id,
		final NodeType type) throws Exception {
		if (type == NodeType.AUTHENTICATION) {
			return manager.getAuthenticationNode(id).getCredentials();
		} else if (type == NodeType.REMOTE_DOMAIN) {
			return manager.getRemoteDomainNode(id).getCredentials();
		} else if (type == NodeType.SECURE_GROUP) {
			return manager.getSecureGroupNode(id).getCredentials();
		} else
			throw new IllegalArgumentException(
				"Node type does not have credentials");
	}

	/**
	 * Sets the given secret for the node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node to set the secret for.
	 * @param secret
	 *            The secret to set.
	 * 
	 * @throws Exception
	 */
	private void setNodeSecret(final DomainManager manager,
		final Authentication id,
		final Secret secret) throws Exception {
		// There are two paths. If the secret carries raw bytes, they are stored as-is under the
		// secret's type. Otherwise only type 2 (password) is accepted, and a password credential
		// is derived from the node ID and the text value. Any other case throws, and the exception
		// is not caught here. It ends the whole command, and in transaction mode it causes a
		// rollback.
		try {			
			if (secret.getValueAsBytes() != null) {
				manager.setCredentials(id, secret.type, secret.getValueAsBytes());
				this.count++;
			}

			else if (secret.type == 2) {
				// generate credentials for given secret
				final DOFCredentials creds = DOFCredentials.Password.create(id, secret.value);
				manager.setCredentials(id, creds);
				this.count++;
			} else
				throw new IllegalArgumentException("Unrecognized secret format.");
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		}
	}

	/**
	 * Clears all secret types from the node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node to clear the secrets from.
	 * @param type
	 *            The type of node.
	 * 
	 * @throws Exception
	 */
	private void clearNodeSecrets(final DomainManager manager,
		final Authentication id,
		final NodeType type) throws Exception {
		try {

			// Get all cred types contained in the cred set and remove
			// them one by one
			final CredentialSet creds = getCredentialSet(manager, id, type);

			// Removes each stored credential type one at a time. Every removal counts as a
			// separate manipulation.
			for (final short c : creds.getCredentialTypes()) {
				manager.removeCredentials(id, c);
				this.count++;
			}

		} catch (final CredentialsNotFoundException e) {
			errors.add(String.format("Node %s secret not found.", id));
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		}
	}

	private void clearNodeSecret(
		final DomainManager manager,
		final Authentication id,
		final NodeType type,
		final Secret secret,
		final boolean isErrorOnNotFound) throws Exception {
		try {
			final CredentialSet creds = getCredentialSet(manager, id, type);

			// Ensure the secret type is present and can be removed
			// If this was explicitly entered, error when it isn't present
			if (isErrorOnNotFound
					|| creds.getCredentialTypes().contains(secret.type)) {
				manager.removeCredentials(id, secret.type);
				this.count++;
			}

		} catch (final CredentialsNotFoundException e) {
			errors.add(String.format("Node %s secret type %d not found.", id, secret.type));
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		}
	}

	/**
	 * Sets the given credentials for the node.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param id
	 *            The node to set the credentials for.
	 * @param creds
	 *            The credentials to set.
	 * 
	 * @throws Exception
	 */
	private void setNodeCredentials(final DomainManager manager,
		final Authentication id,
		final DOFCredentials creds) throws Exception {
		try {

			// Credentials must belong to the storage domain, unless their domain ID is broadcast.
			// They must also name exactly this node. A mismatch throws AccessDeniedException,
			// which is not caught here. So it ends the command instead of being collected as a
			// per-node error.
			if (!creds.getDomainID().isBroadcast()
					&& !manager.getStorageDomainID().equals(creds.getDomainID())) {
				throw new AccessDeniedException(String.format(
					"Domains do not match: %s != %s",
					manager.getStorageDomainID(),
					creds.getDomainID()));
			} else if (!id.equals(creds.getIdentity())) {
				throw new AccessDeniedException(String.format(
					"Identities do not match: %s != %s", id,
					creds.getIdentity()));
			}

			manager.setCredentials(id, creds);
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(String.format("Node %s not found.", id));
		}
	}

	/**
	 * Gets a JSON representation of the node.
	 * 
	 * @param manager
	 *            The domain mnager.
	 * @param id
	 *            The node ID to get.
	 * @param type
	 *            The Type of node.
	 * @return The JSON, or null if the node was not found.
	 * @throws NotFoundException
	 * @throws AccessDeniedException
	 * @throws Exception
	 */
	private String getNode(final DomainManager manager,
		final Authentication id,
		final NodeType type) throws NotFoundException,
			AccessDeniedException, Exception {
		try {
			String s = null;

			// Get the node and build a JSON representation
			switch (type) {
			case AUTHENTICATION:
				final ManagementAuthenticationNode anode = manager.getAuthenticationNode(id);				
				s = DomainJson.toJson(anode);
				break;
			case REMOTE_DOMAIN:
				final ManagementRemoteDomainNode dnode = manager.getRemoteDomainNode(id);					
				s = DomainJson.toJson(dnode);
				break;
			case SECURE_GROUP:
				final ManagementSecureGroupNode gnode = manager.getSecureGroupNode(id);
				s = DomainJson.toJson(gnode);
				break;
			}

			// A null result is not counted. Only nodes that produced JSON add to count.
			if (s == null)
				return null;

			this.count++;

			return s;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(type, id));
			return null;
		}
	}

	/**
	 * Writes the node to the export file.
	 * 
	 * @param manager
	 *            The domain manager.
	 * @param writer
	 *            The writer of the export file.
	 * @param id
	 *            The node ID to export.
	 * @param type
	 *            The type of node.
	 * 
	 * @throws Exception
	 */
	private void exportNode(final DomainManager manager,
		final JsonWriter writer,
		final Authentication id,
		final NodeType type) throws Exception {
		try {
			switch (type) {
			case AUTHENTICATION:
				DomainJson.write(manager.getAuthenticationNode(id), writer);
				break;
			case REMOTE_DOMAIN:
				DomainJson.write(manager.getRemoteDomainNode(id), writer);
				break;
			case SECURE_GROUP:
				DomainJson.write(manager.getSecureGroupNode(id), writer);
				break;
			}
			this.count++;
		} catch (final NotFoundException e) {
			errors.add(getNotTypeFoundErrorString(type, id));
		}
	}

	/**
	 * Adds an imported node with its credentials, permissions and enabled state. A node that
	 * exists is removed first if force is set, else it is an error.
	 * 
	 * @return True if the node was added.
	 * @throws Exception
	 */
	private boolean importNode(final DomainManager manager,
		final NodeType type,
		final Authentication id,
		final CredentialSet credentials,
		final Map<Integer, DOFPermissionSet> permissions,
		final boolean isEnabled) throws Exception {
		if (this.arguments.isForce()) {
			removeNodeIfExists(manager, id);
		} else if (manager.exists(id)) {
			errors.add(String.format("Node %s already exists.", id));
			return false;
		}

		if (type == NodeType.AUTHENTICATION)
			manager.addAuthenticationNode(id);
		else if (type == NodeType.REMOTE_DOMAIN)
			manager.addRemoteDomainNode(id);
		else if (type == NodeType.SECURE_GROUP)
			manager.addSecureGroupNode(id);

		// Storage that was exported as "Access Denied" reads back as null and is not set.
		for (final short t : credentials.getCredentialTypes()) {
			if (credentials.getPrivateStorage(t) != null)
				manager.setCredentials(id, t, credentials.getPrivateStorage(t));
		}
		for (final Map.Entry<Integer, DOFPermissionSet> e : permissions.entrySet()) {
			for (final DOFPermission p : e.getValue().getPermissions())
				manager.grantPermission(id, p, e.getKey());
		}
		manager.setEnabled(id, isEnabled);
		this.count++;
		return true;
	}

	/**
	 * Gets an iterable for all the IDs. Any ID list that is a wildcard will get
	 * all the IDs from the domain. Any ID list that isn't wildcard will have the lists'
	 * IDs returned.
	 * 
	 * @param manager
	 *            The domain manager.
	 * 
	 * @param authIDs
	 *            The authentications node IDs to get as an iterable.
	 * 
	 * @param domainIDs
	 *            The remote domain node IDs to get as an iterable.
	 * 
	 * @param groupIDs
	 *            The secure group node IDs to get as an iterable.
	 * 
	 * @throws Exception
	 */
	private CloseableIterable<Authentication> getIDsWithWildcard(
		final DomainManager manager,
		final NodeIDList authIDs,
		final NodeIDList domainIDs,
		final NodeIDList groupIDs) throws Exception {
		final MultiIterable<Authentication> iterable =
			new MultiIterable<Authentication>();

		if (authIDs != null) {
			if (authIDs.isWildcard()) {
				iterable.add(manager.getAuthenticationNodeIDs());
			} else if (authIDs.size() > 0) {
				iterable.add(new PassthroughIterable<Authentication>(
					authIDs.getIDs()));
			}
		}

		if (domainIDs != null) {
			if (domainIDs.isWildcard()) {
				iterable.add(manager.getRemoteDomainNodeIDs());
			} else if (domainIDs.size() > 0) {
				iterable.add(new PassthroughIterable<Authentication>(
					domainIDs.getIDs()));
			}
		}

		if (groupIDs != null) {
			if (groupIDs.isWildcard()) {
				iterable.add(manager.getSecureGroupNodeIDs());
			} else if (groupIDs.size() > 0) {
				iterable.add(new PassthroughIterable<Authentication>(
					groupIDs.getIDs()));
			}
		}

		return iterable;
	}

	/**
	 * Loads the domain factory.
	 * 
	 * @return The factory.
	 * @throws Exception
	 */
	private DomainFactory loadFactory() throws Exception {
		// When the loader fails, a preset fallback factory is used if one was set through
		// setDefaultFactory. Otherwise the loader's exception is rethrown unchanged.
		try {
			return DomainFactoryLoader.load(this.arguments.getArgs(),
				this.arguments.getDomain());
		} catch (final Exception e) {
			if (defaultFactory != null) {
				return defaultFactory;
			}

			throw e;
		}
	}

	/**
	 * Prints the version of the API this tool supports.
	 */
	private static void version() {
		System.out.println(VERSION);
	}

	/**
	 * Displays general usage information for the domain-manage utility.
	 */
	private static void generalUsage() {
		System.out.printf("-----\n");
		System.out.printf("Usage\n");
		System.out.printf("-----\n");
		System.out.printf("\n");
		System.out
			.printf("domain-manage <domain> [options] <command> [options]\n");
		System.out.printf("\n");
		System.out.printf("--------\n");
		System.out.printf("Commands\n");
		System.out.printf("--------\n");
		System.out.printf("\n");
		System.out
			.printf("add, remove, addto, removefrom, grant, revoke,\n");
		System.out
			.printf("set, clear, setgroup, setdomain, cleardomain,\n");
		System.out
			.printf("enable, disable, get, list, import, export\n");
		System.out.printf("\n");
		System.out.printf("\n");
		System.out.printf("For details on each command, use:\n");
		System.out.printf("\n");
		System.out.printf("    domain-manage <command> --help\n");
		System.out.printf("\n");
		System.out.printf("-------\n");
		System.out.printf("Options\n");
		System.out.printf("-------\n");
		System.out.printf("\n");
		System.out
			.printf("--authid <OID> ...                  The authentication node id(s).\n");
		System.out
			.printf("--domainid <OID> ...                The remote domain node id(s).\n");
		System.out
			.printf("--groupid <OID> ...                 The secure group node id(s).\n");
		System.out
		.printf("--permission <format|file|hex> ...  The permission(s).\n");
		System.out
			.printf("--pgid <int> ...                    The permission group identifier(s).\n");
		System.out
			.printf("--credentials <format|file|hex> ... The credentials.\n");
		System.out
			.printf("--secret <format> ...               The secret(s).\n");
		System.out
			.printf("--config <format> ...               The group config.\n");
		System.out
			.printf("--initiator <OID>                   The initiator(s).\n");
		System.out
			.printf("--file <path> ...                   The file(s).\n");
		System.out
			.printf("--force                             Force command to be executed. This will\n");
		System.out
			.printf("                                    overwrite existing data or files where\n");
		System.out
			.printf("                                    applicable.\n");
		System.out
			.printf("--trans                             Run in transaction mode. If an error is\n");
		System.out
			.printf("                                    encountered, all changes will be rolled\n");
		System.out
			.printf("                                    back. Not all storage types support this.\n");
		System.out
			.printf("--verbose                           Verbose mode.\n");
		System.out
			.printf("--silent                            Silent mode.\n");
		System.out
			.printf("--version                           Output version information.\n");
		System.out
			.printf("--help                              Output this message.\n");
		System.out.printf("\n\n");
		System.out
			.printf("Options followed by a '...' are listable. I.E:\n");
		System.out.printf("\n");
		System.out
			.printf("    --authid [3:user1@test.com] [3:user2@test.com]\n");
		System.out.printf("\n");
		System.out
			.printf("List arguments allow a user to add multiple nodes, grant multiple permissions\n");
		System.out
			.printf("to many nodes, etc. For more details see the help for each command.\n");
		System.out.printf("\n");
		System.out.printf("\n");
		System.out.printf("----------------\n");
		System.out.printf("Domain Factories\n");
		System.out.printf("----------------\n");
		System.out.printf("\n");
	}

	/**
	 * Output detailed usage for the specified command.
	 * 
	 * @param command The command to get help for.
	 */
	private static void commandUsage(final String command) {
		final String title = String.format("'%s' Command", command);
		// The dash rule matches the title's length. For example, the title "'add' Command" has 13
		// characters and gets 13 dashes.
		for (int i = 0; i < title.length(); ++i) {
			System.out.print("-");
		}
		System.out.print("\n");
		System.out.print(title);
		System.out.print("\n");
		for (int i = 0; i < title.length(); ++i) {
			System.out.print("-");
		}
		System.out.print("\n");
		System.out.printf("\n");
		System.out.printf(
			"Usage: domain-manage <domain> [options] %s [options]\n", command);
		System.out.printf("\n");

		final String options = "\n-------\nOptions\n-------\n\n";
		if (command.equals("add")) {
			System.out
				.printf("Add permission-less, enabled nodes to the database. Multiple nodes of any type\n");
			System.out
				.printf("may be specified to add many nodes at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...   Identifiers for each authentication node to add.\n");
			System.out
				.printf("--domainid <OID> ... Identifiers for each remote domain node to add.\n");
			System.out
				.printf("--groupid <OID> ...  Identifiers for each secure group node to add.\n");
		} else if (command.equals("remove")) {
			System.out
				.printf("Remove node(s) from the storage. Multiple nodes of any type may be specified to\n");
			System.out.printf("remove many nodes at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...   Identifiers for each auth node to remove. Wildcard may\n");
			System.out
				.printf("                     be used to indicate all auth nodes should be removed.\n");
			System.out
				.printf("--domainid <OID> ... Identifiers for each domain node to remove. Wildcard may\n");
			System.out
				.printf("                     be used to indicate all domain nodes should be removed.\n");
			System.out
				.printf("--groupid <OID> ...  Identifiers for each group node to remove. Wildcard may\n");
			System.out
				.printf("                     be used to indicate all group nodes should be removed.\n");
		} else if (command.equals("addto")) {
			System.out
				.printf("Adds the specified authentication nodes to the specified groups. Multiples of\n");
			System.out
				.printf("each may be specifed. Each auth node will be added to each group.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...   Identifiers for each authentication node to be added to the\n");
			System.out
				.printf("                     group(s). Wildcard may be used to indicate all auth nodes \n");
			System.out
				.printf("                     should be added to the specified group(s).\n");
			System.out
				.printf("--groupid <OID> ...  Identifiers for each secure group node to add the auth node\n");
			System.out
				.printf("                     member(s). Wildcard may be used to indicate the specified\n");
			System.out
				.printf("                     auth node(s) should be added to all existing groups.\n");
		} else if (command.equals("removefrom")) {
			System.out
				.printf("Remove the specified authentication nodes from the specified groups. Multiples\n");
			System.out
				.printf("of each may be specifed. Each auth node will be removed from each group.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...  Identifiers for each authentication node to be removed from\n");
			System.out
				.printf("                    the group(s). Wildcard may be used to indicate all members \n");
			System.out
				.printf("                    of the specified group(s) should be removed from the\n");
			System.out.printf("                    group(s).\n");
			System.out
				.printf("--groupid <OID> ... Identifiers for each secure group node to remove the auth \n");
			System.out
				.printf("                    node member(s) from. Wildcard may be used to indicate the \n");
			System.out
				.printf("                    specified auth node(s) should be removed from all groups it \n");
			System.out.printf("                    is a member of.\n");
		} else if (command.equals("grant")) {
			System.out
				.printf("Grant the specified permission(s) in the specified pgid(s) to the specified\n");
			System.out
				.printf("node(s). Multiple nodes, permissions, and/or pgids may be specified to grant\n");
			System.out
				.printf("many permissions at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...                 Identifiers for each authentication node to\n");
			System.out
				.printf("                                   grant the permission(s) to. Wildcard may be\n");
			System.out
				.printf("                                   used to indicate all auth nodes should be \n");
			System.out
				.printf("                                   granted the permission(s).\n");
			System.out
				.printf("--groupid <OID> ...                Identifiers for each secure group node to\n");
			System.out
				.printf("                                   grant the permission(s) to. Wildcard may be\n");
			System.out
				.printf("                                   used to indicate all group nodes should be\n");
			System.out.printf("                                   granted the permission(s).\n");
			System.out
				.printf("--permission <format|file|hex> ... The permission(s) to grant. Hex string or\n");
			System.out
				.printf("                                   files can always be used. See formats section\n");
			System.out
				.printf("                                   below for recognized string formats.\n");
			System.out
				.printf("--pgid <int> ...                   The pgids to grant the permission(s) in. The\n");
			System.out
				.printf("                                   value 'all' can be used for the ALL_SCOPES\n");
			System.out.printf("                                   pgid.\n");
			printPermissionFormats();
		} else if (command.equals("revoke")) {
			System.out
				.printf("Revoke the specified permission(s) in the specified pgid(s) from the specified\n");
			System.out
				.printf("node(s). Multiple nodes, permissions, and/or pgids may be specified to revoke\n");
			System.out
				.printf("many permissions at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...                 Identifiers for each authentication node to\n");
			System.out
				.printf("                                   revoke the permission(s) from. Wildcard may\n");
			System.out
				.printf("                                   be used to indicate all auth nodes should\n");
			System.out
				.printf("                                   have the permission(s) revoked.\n");
			System.out
				.printf("--groupid <OID> ...                Identifiers for each secure group node to\n");
			System.out
				.printf("                                   revoke the permission(s) from. Wildcard may\n");
			System.out
				.printf("                                   be used to indicate all group nodes should\n");
			System.out
				.printf("                                   have the permission(s) revoked.\n");
			System.out
				.printf("--permission <format|file|hex> ... The permission(s) to revoke. Hex string or\n");
			System.out
				.printf("                                   files can always be used. See formats section\n");
			System.out
				.printf("                                   below for recognized string formats. Wildcard\n");
			System.out
				.printf("                                   may be used to indicate all permissions in\n");
			System.out
				.printf("                                   the specified pgid(s) should be revoked.\n");
			System.out
				.printf("--pgid <int> ...                   The pgids to revoke the permission(s) from.\n");
			System.out
				.printf("                                   The value 'all' can be used for the\n");
			System.out
				.printf("                                   ALL_SCOPES pgid. Wildcard may be used to\n");
			System.out
				.printf("                                   indicate the permission(s) should be revoked\n");
			System.out
				.printf("                                   in all pgids it is granted in.\n");
			printPermissionFormats();
		} else if (command.equals("set")) {
			System.out
				.printf("Set the credentials of the specified node(s) to the given secret(s) or\n");
			System.out
				.printf("credentials. Multiple nodes or wildcard may be specified to set many at\n");
			System.out
				.printf("once to the same secret; however, this is not advised for security reasons.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...                  Identifiers for each authentication node to\n");
			System.out
				.printf("                                    set the credentials. Wildcard may be used to\n");
			System.out
				.printf("                                    indicate all auth nodes should have their \n");
			System.out.printf("                                    credentials set.\n");
			System.out
				.printf("--domainid <OID> ...                Identifiers for each remote domain node to\n");
			System.out
				.printf("                                    set the credentials. Wildcard may be used to\n");
			System.out
				.printf("                                    indicate all remote domain nodes should have\n");
			System.out.printf("                                    their credentials set.\n");
			System.out
				.printf("--groupid <OID> ...                 Identifiers for each secure group node to\n");
			System.out
				.printf("                                    set the credentials. Wildcard may be used to\n");
			System.out
				.printf("                                    indicate all secure group nodes should have \n");
			System.out.printf("                                    their credentials set.\n");
			System.out
				.printf("--credentials <format|file|hex> ... The credentials to set. Hex string or files\n");
			System.out
				.printf("                                    can always be used. See formats section\n");
			System.out
				.printf("                                    below for recognized string formats.\n");
			System.out
				.printf("--secret <format> ...               The secret to use for the credentials. See\n");
			System.out
				.printf("                                    section below for details.\n");
			printSecretFormats();
			printCredentialFormats();
		} else if (command.equals("clear")) {
			System.out
				.printf("Clear the credentials of the specified node(s) for the given secret type.\n");
			System.out
				.printf("Multiple nodes or wildcard may be specified to clear many at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...    Identifiers for each authentication node to clear.\n");
			System.out
				.printf("                      Wildcard may be used to indicate all auth nodes should\n");
			System.out
				.printf("                      have their credentials cleared.\n");
			System.out
				.printf("--domainid <OID> ...  Identifiers for each remote domain node to clear. Wildcard\n");
			System.out
				.printf("                      may be used to indicate all domain nodes should have their\n");
			System.out.printf("                      credentials cleared.\n");
			System.out
				.printf("--groupid <OID> ...   Identifiers for each secure group node to clear. Wildcard\n");
			System.out
				.printf("                      may be used to indicate all secure group nodes should have\n");
			System.out.printf("                      their credentials cleared.\n");
			System.out
				.printf("--secret <format> ... The secret (type only) to clear. See section below for\n");
			System.out
				.printf("                      details. Wildcard may be used to clear all types.\n");
			printSecretFormats();
		} else if (command.equals("setdomain")) {
			System.out
				.printf("Set a local node for the specified domain node(s). Multiple nodes or wildcard\n");
			System.out
				.printf("may be specified to set many at once to the same local node.\n");
			System.out.printf(options);
			System.out
				.printf("--domainid <OID> ...  Identifiers for each remote domain node to set the local\n");
			System.out
				.printf("                      node. Wildcard may be used to indicate all.\n");
			System.out
				.printf("--authid <OID>        Identifier of the authentication node to use as a local\n");
			System.out
				.printf("                      node. One and only one must be set.\n");
			System.out
				.printf("--initiator <OID> ... Identifier(s) for each initiator to set the local node\n");
			System.out
				.printf("                      for. If no value is declared the default will be set.\n");
		} else if (command.equals("cleardomain")) {
			System.out
				.printf("Clear a local node for the specified domain node(s). Multiple nodes or wildcard\n");
			System.out
				.printf("may be specified to clear many at once.\n");
			System.out.printf(options);
			System.out
				.printf("--domainid <OID> ...  Identifiers for each remote domain node to clear the local\n");
			System.out
				.printf("                      node. Wildcard may be used to indicate all domain nodes.\n");
			System.out
				.printf("--initiator <OID> ... Identifiers for each initiator to clear. If no value is\n");
			System.out
				.printf("                      declared the default will be cleared. Wildcard may be used\n");
			System.out
				.printf("                      to clear all initiators as well as the default.\n");
		} else if (command.equals("setgroup")) {
			System.out
				.printf("Set a group config for the specified group node(s). Multiple nodes or wildcard\n");
			System.out
				.printf("may be specified to set many at once to the same config.\n");
			System.out.printf(options);
			System.out
				.printf("--groupid <OID> ... Identifiers for each group node to set the config. Wildcard\n");
			System.out
				.printf("                    may be used to indicate all.\n");
			System.out
				.printf("--config <format>   The group config format to set. If no value is declared the\n");
			System.out
				.printf("                    default group config will be used.\n");
			printGroupConfigFormats();
		} else if (command.equals("enable")) {
			System.out
				.printf("Enable the specified node(s). Multiple nodes of any type may be specified to\n");
			System.out.printf("enable many nodes at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...   Identifiers for each authentication node to enable.\n");
			System.out
				.printf("                     Wildcard may be used to indicate all auth nodes should\n");
			System.out.printf("                     be enabled.\n");
			System.out
				.printf("--domainid <OID> ... Identifiers for each remote domain node to enable.\n");
			System.out
				.printf("                     Wildcard may be used to indicate all domain nodes should\n");
			System.out.printf("                     be enabled.\n");
			System.out
				.printf("--groupid <OID> ...  Identifiers for each secure group node to enable. Wildcard\n");
			System.out
				.printf("                     may be used to indicate all group nodes should be enabled.\n");
		} else if (command.equals("disable")) {
			System.out
				.printf("Disable the specified node(s). Multiple nodes of any type may be specified to\n");
			System.out.printf("disable many nodes at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...   Identifiers for each authentication node to disable.\n");
			System.out
				.printf("                     Wildcard may be used to indicate all auth nodes should\n");
			System.out.printf("                     be disabled.\n");
			System.out
				.printf("--domainid <OID> ... Identifiers for each remote domain node to disable.\n");
			System.out
				.printf("                     Wildcard may be used to indicate all domain nodes should\n");
			System.out.printf("                     be disabled.\n");
			System.out
				.printf("--groupid <OID> ...  Identifiers for each secure group node to disable.\n");
			System.out
				.printf("                     Wildcard may be used to indicate all group nodes should\n");
			System.out.printf("                     be disabled.\n");
		} else if (command.equals("get")) {
			System.out
				.printf("Print readable representation of the node(s). Multiple nodes of any type may be\n");
			System.out
				.printf("specified to get many nodes at once.\n");
			System.out.printf(options);
			System.out
				.printf("--authid <OID> ...   Identifiers for each authentication node to get. Wildcard\n");
			System.out
				.printf("                     may be used to get all auth nodes.\n");
			System.out
				.printf("--domainid <OID> ... Identifiers for each remote domain node to get. Wildcard\n");
			System.out
				.printf("                     may be used to get all domain nodes.\n");
			System.out
				.printf("--groupid <OID> ...  Identifiers for each secure group node to get. Wildcard\n");
			System.out.printf("                     may be used to get all group nodes.\n");
		} else if (command.equals("list")) {
			System.out
				.printf("List the node identifiers in the domain. If none of --authid, --domainid, or\n");
			System.out
				.printf("--groupid are specified all nodes will be listed.\n");
			System.out.printf(options);
			System.out
				.printf("--authid   List all authentication nodes.\n");
			System.out
				.printf("--domainid List all domain nodes.\n");
			System.out.printf("--groupid  List all group nodes.\n");
		} else if (command.equals("import")) {
			System.out
				.printf("Import the specified file(s).\n");
			System.out.printf(options);
			System.out
				.printf("--file <path> ... The file to import to the domain. Multiple files may be\n");
			System.out
				.printf("specified and each will be imported.\n");
		} else if (command.equals("export")) {
			System.out
				.printf("Export to the specified file. If none of --authid, --domainid, or --groupid are\n");
			System.out
				.printf("specified all nodes will be exported.\n");
			System.out.printf(options);
			System.out
				.printf("--file <path>        The file to export to. Only one may be specified.\n");
			System.out
				.printf("--authid <OID> ...   Optional identifiers for each authentication node to\n");
			System.out
				.printf("                     export. Wildcard may be used to export all auth nodes.\n");
			System.out
				.printf("--domainid <OID> ... Optional identifiers for each domain node to export.\n");
			System.out
				.printf("                     Wildcard may be used to export all domain nodes.\n");
			System.out
				.printf("--groupid <OID> ...  Optional identifiers for each group node to export.\n");
			System.out
				.printf("                     Wildcard may be used to export all group nodes.\n");
		}
	}

	/**
	 * Logs the given message at debug level and prints it as a line unless silent.
	 * 
	 * @param message
	 *            The message to log.
	 */
	private void println(final String message) {
		// The message always goes to the debug log. The silent flag is checked only after logging,
		// so it does not suppress the log entry.
		logger.debug(message);
		if (this.arguments.isSilent()) {
			return;
		}
		System.out.println(message);
	}

	/**
	 * Logs the given message at debug level and prints it unless silent.
	 * 
	 * @param message
	 *            The message to log.
	 */
	private void print(final String message) {
		logger.debug(message);
		if (this.arguments.isSilent()) {
			return;
		}
		System.out.print(message);
	}

	/**
	 * Logs the given message at trace level.
	 * 
	 * @param message
	 *            The message to log.
	 */
	private void printVerbose(final String message) {
		printVerbose(message, null);
	}

	/**
	 * Logs the given message and exception at trace level, and prints the message when verbose
	 * and not silent.
	 * 
	 * @param message
	 *            The message to log.
	 * @param e
	 *            The exception to log, or null.
	 */
	private void printVerbose(final String message, final Exception e) {
		// Always logs at trace level. The silent and verbose flags do not change what is logged.
		logger.trace(message, e);
		if (this.arguments.isSilent()) {
			return;
		} else if (this.arguments.isVerbose()) {
			System.out.println(message);
		}
	}

	/**
	 * Prints the available permission formats.
	 */
	private static void printPermissionFormats() {
		System.out.printf("------------------\n");
		System.out.printf("Permission Formats\n");
		System.out.printf("------------------\n");
		System.out.printf("\n");
	}

	/**
	 * Prints the available secret formats.
	 */
	private static void printSecretFormats() {
		System.out.printf("-------------\n");
		System.out.printf("Secret Format\n");
		System.out.printf("-------------\n");
		System.out.printf("\n");
		System.out
			.print("The secret argument is a string with the following format:\n\n");
		System.out.print("type OR type:value\n");
		System.out.print("\n");
		System.out.print("Types:\n\n");
		System.out.print("\t1 | key\n");
		System.out.print("\t2 | password\n");
		System.out.print("\n");
		System.out.print("Values:\n\n");
		System.out.printf("\t%-10s %s\n", "key", "32 byte hex string");
		System.out.printf("\t%-10s %s\n", "password", "192 byte hex string");
		System.out.print("\n");
		System.out.print("\n");
		System.out.print("Examples:\n\n");
		System.out.print("\t1:{0000000000000000000000000000000000000000000000000000000000000000}\n");
		System.out.print("\tkey:{0000000000000000000000000000000000000000000000000000000000000000}\n");
		System.out.print("\t2:mypass\n");
		System.out.print("\tpassword:mypass\n");
		System.out.print("\tpassword:{1AD1BA5416...} (truncated)\n");
		System.out.print("\tkey\n");
		System.out.print("\t2\n");
		System.out.print("\n");
	}

	/**
	 * Prints the available credentials formats.
	 */
	private static void printCredentialFormats() {
		System.out.printf("-------------------\n");
		System.out.printf("Credentials Formats\n");
		System.out.printf("-------------------\n");
		System.out.printf("\n");
	}
	
	/**
	 * Prints the available group config formats.
	 */
	private static void printGroupConfigFormats() {
		System.out.printf("--------------------\n");
		System.out.printf("Group Config Formats\n");
		System.out.printf("--------------------\n");
		System.out.printf("\n");
	}

	/**
	 * Builds the not-found message for the node type. A type other than the three node types is a
	 * programming error and throws.
	 */
	private static String getNotTypeFoundErrorString(NodeType type, Authentication nodeID) {
		switch (type) {
		case AUTHENTICATION:
			return "Authentication node " + nodeID + " not found.";
		case REMOTE_DOMAIN:
			return "Remote domain node " + nodeID + " not found.";
		case SECURE_GROUP:
			return "Secure group node " + nodeID + " not found.";
		default:
			throw new IllegalArgumentException("Invalid node type: " + type);
		}
	}

	/**
	 * Wraps a plain list so it can be mixed with the domain manager's closeable ID iterables. It
	 * holds no resource, so close does nothing. The IDs are copied into the new list when it is
	 * built.
	 */
	private static class PassthroughIterable<T> extends ArrayList<T> implements
		CloseableIterable<T> {

		private static final long serialVersionUID = -8957616977175133537L;

		public PassthroughIterable(final List<T> list) {
			super(list);
		}

		@Override
		public void close() {

		}
	}

	/**
	 * Combines several ID sources into one closeable sequence. The iterator is built once, as
	 * sources are added, and iterator() always hands back that same instance. So an instance can
	 * be walked only once; a second for-each over it yields nothing. Callers that need to walk the
	 * same IDs again must build a new instance with getIDsWithWildcard.
	 */
	private static class MultiIterable<T> implements CloseableIterable<T> {

		private final List<CloseableIterable<T>> iterables =
			new ArrayList<CloseableIterable<T>>();
		private final MultiIterator<T> iterator = new MultiIterator<T>();

		/**
		 * Creates a new multi iterable.
		 */
		public MultiIterable() {

		}

		/**
		 * Adds an iterable to be iterated over.
		 * 
		 * @param iterable
		 *            The iterable to iterate over.
		 */
		public void add(final CloseableIterable<T> iterable) {
			this.iterables.add(iterable);
			// The source's iterator is taken now, at add time, not when iteration starts. The
			// order of add calls is the order in which IDs are produced.
			this.iterator.add(iterable.iterator());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Iterable#iterator()
		 */
		@Override
		public Iterator<T> iterator() {
			return this.iterator;
		}

		@Override
		public void close() {
			// Closes every added source, including the ones whose iterators were already used up
			// and dropped by MultiIterator.
			for (final CloseableIterable<T> c : this.iterables)
				c.close();
		}
	}

	/**
	 * Walks a queue of iterators in order, dropping each one as soon as it is used up. Iterators
	 * are consumed from the head, so an iterator added after iteration has started is still
	 * reached.
	 */
	public static class MultiIterator<T> implements Iterator<T> {
		private final Queue<Iterator<T>> iterators = new LinkedList<Iterator<T>>();

		/**
		 * Creates a new multi iterator.
		 */
		public MultiIterator() {

		}

		/**
		 * Adds an iterator to be iterated over.
		 * 
		 * @param iterator
		 *            The iterator to iterate over.
		 */
		public void add(final Iterator<T> iterator) {
			this.iterators.add(iterator);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#hasNext()
		 */
		@Override
		public boolean hasNext() {
			// Skip iterators that are already exhausted
			while (!this.iterators.isEmpty() && !this.iterators.peek().hasNext()) {
				this.iterators.poll();
			}

			return !this.iterators.isEmpty();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#next()
		 */
		@Override
		public T next() {
			if (hasNext()) {
				// hasNext has just ensured that the head iterator has an element, so this call
				// cannot run past the end.
				final T value = this.iterators.peek().next();
				// The used-up iterator is dropped right away, so the head of the queue is never a
				// finished iterator between calls.
				if (!this.iterators.peek().hasNext()) {
					this.iterators.poll();
				}

				return value;
			}

			// Past the end this returns null instead of throwing NoSuchElementException. A
			// for-each loop never reaches this because it checks hasNext first.
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Iterator#remove()
		 */
		@Override
		public void remove() {
			throw new UnsupportedOperationException(
				"remove is not supported for this iterator.");
		}
	}

}
