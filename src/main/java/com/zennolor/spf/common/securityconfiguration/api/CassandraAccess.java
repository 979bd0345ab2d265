/*
 * Drives an external domain tool through DomainManage.execute to mirror an authentication record
 * into one or two Cassandra keyspaces for a register, update or delete request. cassandraAction
 * picks the sequence for the ProcessFlg and reads ids, permissions, pgids and session keys from
 * the ControllerInfomation. Each helper builds a command-line style argument array with the shared
 * host, keyspace and credential options, and treats a positive result from execute as success. The
 * first false result ends the sequence with false, while any exception becomes a ServiceException
 * with CASSANDRA_FAULT.
 */
package com.zennolor.spf.common.securityconfiguration.api;

import com.zennolor.spf.common.securityconfiguration.cl.DomainManage;

class CassandraAccess {

	public static boolean cassandraAction(ServiceConfig.ProcessFlg pFlg, ControllerInfomation ci) throws Exception {

		try {
			switch (pFlg) {
			case NEW_REG: {
				// DomainManage.last is cleared at the start of each branch. It is set to true only
				// right before that branch's last execute, so it is true during that final call
				// alone.
				DomainManage.last = false;

				boolean ret;

				// An existing provisional entry is removed first so the add below never meets an
				// entry already there. A get result of zero or less skips the removal.
				ret = cassandraGet(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);

				if( ret == true ) {
					ret = cassandraRemove(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);
					if( ret == false ) {
						return false;
					}
				}

				ret = cassandraAdd(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);
				if( ret == false ) {
					return false;
				}

				ret = cassandraGrant(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE, ci.provisionalPermission, ci.provisionalPgid);
				if( ret == false ) {
					return false;
				}

				ret = cassandraSet(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE, ci.provisionalSesionKey);
				if( ret == false ) {
					return false;
				}
				
				// The formal keyspace is handled only after every provisional step has succeeded.
				// It uses the same get, remove, add, grant, set order.
				ret = cassandraGet(ci.formalDomainId, ci.formalAuthId, ServiceConfig.CASSANDRA_FORMAL_KEYSPACE);

				if( ret == true ) {
					ret = cassandraRemove(ci.formalDomainId, ci.formalAuthId, ServiceConfig.CASSANDRA_FORMAL_KEYSPACE);
					if( ret == false ) {
						return false;
					}
				}

				ret = cassandraAdd(ci.formalDomainId, ci.formalAuthId, ServiceConfig.CASSANDRA_FORMAL_KEYSPACE);
				if( ret == false ) {
					return false;
				}

				ret = cassandraGrant(ci.formalDomainId, ci.formalAuthId, ServiceConfig.CASSANDRA_FORMAL_KEYSPACE, ci.formalPermission, ci.formalPgid);
				if( ret == false ) {
					return false;
				}

				DomainManage.last = true;
				
				ret = cassandraSet(ci.formalDomainId, ci.formalAuthId, ServiceConfig.CASSANDRA_FORMAL_KEYSPACE, ci.formalSesionKey);
				if( ret == false ) {
					return false;
				}				
			
				return true;
			}
			case UPDATE_REG: {
				DomainManage.last = false;

				boolean ret;

				ret = cassandraGet(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);

				if( ret == true ) {
					ret = cassandraRemove(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);
					if( ret == false ) {
						return false;
					}
				}

				ret = cassandraAdd(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);
				if( ret == false ) {
					return false;
				}

				ret = cassandraGrant(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE, ci.provisionalPermission, ci.provisionalPgid);
				if( ret == false ) {
					return false;
				}

				ret = cassandraSet(ci.provisionalDomainId, ci.newProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE, ci.provisionalSesionKey);
				if( ret == false ) {
					return false;
				}

				// The new provisional id is fully added, granted and keyed before the old id is
				// removed. A failure in any earlier step therefore leaves the old entry in place.
				DomainManage.last = true;

				ret = cassandraRemove(ci.provisionalDomainId, ci.oldProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);
				if( ret == false ) {
					return false;
				}

				return true;
			}
			case DEL_REG: {
				DomainManage.last = false;

				boolean ret;
				// Deletion removes the old provisional id and then the formal id. Both calls go
				// through cassandraRemove, so an entry that is already absent counts as success
				// when execute reports "not found".
				ret = cassandraRemove(ci.provisionalDomainId, ci.oldProvisionalAuthId, ServiceConfig.CASSANDRA_PROVISONAL_KEYSPACE);
				if( ret == false ) {
					return false;
				}

				DomainManage.last = true;

				ret = cassandraRemove(ci.formalDomainId, ci.formalAuthId, ServiceConfig.CASSANDRA_FORMAL_KEYSPACE);
				if( ret == false ) {
					return false;
				}
			
				return true;
			}
			// Any other flag does no work and reports failure.
			default:
				return false;
			}
		}
		catch(Exception e) {
			// This handler is reached only by exceptions from the helpers. A false return above
			// skips it, so callers must test the boolean result separately.
			ServiceConfig.standardOutput("CASSANDRA_FAULT");
			throw new ServiceException(ServiceException.ErrorCode.CASSANDRA_FAULT, e);
		}
	}

	/**
	 * Asks the tool for the entry. A positive value from execute means the entry exists; zero or a
	 * negative value means it does not.
	 */
	private static boolean cassandraGet(String targetDomainId, String targetAuthId, String keySpace) throws Exception {
		int ret = 0;
		String[] args = new String[] {
				targetDomainId,
				ServiceConfig.CASSANDRA_OPT_CASSANDRA,
				ServiceConfig.CASSANDRA_OPT_HOST,
				ServiceConfig.CASSANDRA_HOST,
				ServiceConfig.CASSANDRA_OPT_KEYSPACE,
				keySpace,
				ServiceConfig.CASSANDRA_OPT_USER,
				ServiceConfig.CASSANDRA_USERNAME,
				ServiceConfig.CASSANDRA_OPT_PASSWORD,
				ServiceConfig.CASSANDRA_PASS,
				"get",
				"--authid",
				targetAuthId
		};

		ret = DomainManage.execute(args);

		ServiceConfig.standardOutput("ret(GET):" + ret);
		if( ret > 0 ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Besides a positive result, an exception whose message contains "not found" is also treated
	 * as success. This means removing an absent id does not stop a sequence.
	 */
	private static boolean cassandraRemove(String targetDomainId, String targetAuthId, String keySpace) throws Exception {
		String[] args = new String[] {
				targetDomainId,
				ServiceConfig.CASSANDRA_OPT_CASSANDRA,
				ServiceConfig.CASSANDRA_OPT_HOST,
				ServiceConfig.CASSANDRA_HOST,
				ServiceConfig.CASSANDRA_OPT_KEYSPACE,
				keySpace,
				ServiceConfig.CASSANDRA_OPT_USER,
				ServiceConfig.CASSANDRA_USERNAME,
				ServiceConfig.CASSANDRA_OPT_PASSWORD,
				ServiceConfig.CASSANDRA_PASS,
				"remove",
				"--authid",
				targetAuthId
		};

		try {
			int ret = DomainManage.execute(args);
	
			ServiceConfig.standardOutput("ret(REMOVE):" + ret);
			if( ret > 0 ) {
				return true;
			}
			else {
				return false;
			}
		}catch(Exception e) {
			if( e.getMessage().indexOf("not found") != -1) {
				return true;
			}
			else {
				// Any other failure is rethrown wrapped, and cassandraAction turns it into
				// CASSANDRA_FAULT.
				throw new Exception(e);
			}
		}
	}

	/**
	 * Runs the add command for the id. In every sequence it comes before grant and set for the
	 * same id and keyspace.
	 */
	private static boolean cassandraAdd(String targetDomainId, String targetAuthId, String keySpace) throws Exception {
		String[] args = new String[] {
				targetDomainId,
				ServiceConfig.CASSANDRA_OPT_CASSANDRA,
				ServiceConfig.CASSANDRA_OPT_HOST,
				ServiceConfig.CASSANDRA_HOST,
				ServiceConfig.CASSANDRA_OPT_KEYSPACE,
				keySpace,
				ServiceConfig.CASSANDRA_OPT_USER,
				ServiceConfig.CASSANDRA_USERNAME,
				ServiceConfig.CASSANDRA_OPT_PASSWORD,
				ServiceConfig.CASSANDRA_PASS,
				"add",
				"--authid",
				targetAuthId,
		};

		int ret = DomainManage.execute(args);

		ServiceConfig.standardOutput("ret(ADD):" + ret);
		if( ret > 0 ) {
			return true;
		}
		else {
			return false;
		}
	}

	private static boolean cassandraGrant(String targetDomainId, String targetAuthId, String keySpace, String permission, String pgId) throws Exception {
		// Permission and pgid may each hold several values separated by single spaces. Each value
		// becomes its own argument.
		String[] splitpermission = permission.split(" ");

		String[] splitPgId = pgId.split(" ");

		String[] baseArr = new String[] {
				targetDomainId,
				ServiceConfig.CASSANDRA_OPT_CASSANDRA,
				ServiceConfig.CASSANDRA_OPT_HOST,
				ServiceConfig.CASSANDRA_HOST,
				ServiceConfig.CASSANDRA_OPT_KEYSPACE,
				keySpace,
				ServiceConfig.CASSANDRA_OPT_USER,
				ServiceConfig.CASSANDRA_USERNAME,
				ServiceConfig.CASSANDRA_OPT_PASSWORD,
				ServiceConfig.CASSANDRA_PASS,
				"grant",
				"--authid",
				targetAuthId,
				ServiceConfig.CASSANDRA_OPT_PERMISSION,
				"15",
				ServiceConfig.CASSANDRA_OPT_PGID,
		};

		// The base array has 16 entries, but its entry at index 14 is never copied, hence the
		// minus one. With the defaults "<1:*;*;*;*>" and "all", each string splits into one token,
		// giving 16 + 1 + 1 - 1 = 17 arguments.
		String[] args = new String[baseArr.length + splitpermission.length + splitPgId.length -1 ];

		// The layout is: base entries 0 to 13 ending with the permission option, then the
		// permission tokens, then base entry 15 (the pgid option), then the pgid tokens at the
		// tail. With two permission tokens, the pgid option lands at index 16.
		System.arraycopy(baseArr, 0, args, 0, 14);
		System.arraycopy(splitpermission, 0, args, 14, splitpermission.length );
		System.arraycopy(baseArr, 15, args, 14 + splitpermission.length, 1);
		System.arraycopy(splitPgId, 0, args, args.length - splitPgId.length, splitPgId.length );

		int ret = DomainManage.execute(args);

		ServiceConfig.standardOutput("ret(GRANT):" + ret);
		if( ret > 0 ) {
			return true;
		}
		else {
			return false;
		}
	}

	private static boolean cassandraSet(String targetDomainId, String targetAuthId, String keySpace, String secretKey) throws Exception {

		// The secret key is passed wrapped as 1:{key}, so a key abc becomes the argument 1:{abc}.
		String[] args = new String[] {
				targetDomainId,
				ServiceConfig.CASSANDRA_OPT_CASSANDRA,
				ServiceConfig.CASSANDRA_OPT_HOST,
				ServiceConfig.CASSANDRA_HOST,
				ServiceConfig.CASSANDRA_OPT_KEYSPACE,
				keySpace,
				ServiceConfig.CASSANDRA_OPT_USER,
				ServiceConfig.CASSANDRA_USERNAME,
				ServiceConfig.CASSANDRA_OPT_PASSWORD,
				ServiceConfig.CASSANDRA_PASS,
				"set",
				"--authid",
				targetAuthId,
				ServiceConfig.CASSANDRA_OPT_SECRET,
				"1:{" + secretKey + "}"
		};

		int ret = DomainManage.execute(args);

		ServiceConfig.standardOutput("ret(SET):" + ret);
		if( ret > 0 ) {
			return true;
		}
		else {
			return false;
		}
	}
}
