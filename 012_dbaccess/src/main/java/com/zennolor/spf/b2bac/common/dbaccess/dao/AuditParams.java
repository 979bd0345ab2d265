package com.zennolor.spf.b2bac.common.dbaccess.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter maps of the mapper statements: the audit values a writing DAO was built with
 * (auditApplId, auditUserId, auditProgramId; null for a reading DAO) plus named values.
 */
class AuditParams {

	private final Map<String, Object> audit = new HashMap<>();

	AuditParams(String applId, String userId, String programId) {
		audit.put("auditApplId", applId);
		audit.put("auditUserId", userId);
		audit.put("auditProgramId", programId);
	}

	/** Returns the audit values with the given name, value pairs added. */
	Map<String, Object> with(Object... namesAndValues) {
		Map<String, Object> params = new HashMap<>(audit);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}
}
