package com.zennolor.spf.common.securityconfiguration.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFUtil;

/**
 * Base of the controller registration requests: the values the subclasses set, the RDB connection
 * opened at construction and the session keys sent to Cassandra as "--secret 1:{key}".
 */
public abstract class ControllerInfomation {
	// 容器ＭＡＣアドレス
	protected String newMacAddress;
	// 仮認証ＩＤ
	protected String newProvisionalAuthId;
	/**
	 * Only the delete and update requests set this field.
	 */
	protected String oldProvisionalAuthId;
	protected String provisionalDomainId;
	protected String provisionalSalt;
	protected String provisionalPermission;
	protected String provisionalPgid;
	/**
	 * Set inside executeControllerInfomation only after validation passes, and null until then.
	 */
	protected String provisionalSesionKey;
	// 本認証ＩＤ
	protected String formalAuthId;
	protected String formalDomainId;
	protected String formalPermission;
	protected String formalPgid;
	/**
	 * Only the registration request sets this field, so it stays null for updates and deletes.
	 */
	protected String formalSesionKey;

	// RDB接続
	protected DbConn dbconn = new DbConn();
	/**
	 * Null when the constructor could not connect. Each subclass closes it in the finally of
	 * executeControllerInfomation, so one instance serves one call.
	 */
	protected Connection conn;

	/**
	 * Opens the RDB connection with auto-commit off. When it cannot be opened, conn stays null and
	 * executeControllerInfomation reports RDB_FAULT.
	 */
	protected ControllerInfomation() {
		String url = "jdbc:postgresql://" + ServiceConfig.RDB_HOST + "/" + ServiceConfig.RDB_DBNAME;
		try {
			conn = DriverManager.getConnection(url, ServiceConfig.RDB_USERNAME, ServiceConfig.RDB_PASS);
			conn.setAutoCommit(false);
		}
		catch (SQLException e) {
			ServiceConfig.standardOutput("RDB connection failed: " + e.getMessage());
			// A non-null connection here means getConnection succeeded but setAutoCommit failed,
			// so it is closed to avoid keeping an open connection.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ce) {
					//無視
				}
			}
			conn = null;
		}
	}

	// 仮セッションキー: SHA-256 of the MAC address and the salt, 64 hex digits
	protected String createProvisionalSesionKey(String macAddress, String salt) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// The MAC and salt are joined with no separator. The same pair always gives the same key,
		// so the key can be recomputed from the inputs.
		return DOFUtil.bytesToHexString(md.digest((macAddress + salt).getBytes(StandardCharsets.UTF_8)));
	}

	// 本セッションキー: a fresh random session key, 64 hex digits
	protected String createFormalSessionKey() {
		// Unlike the provisional key, this one cannot be recomputed from any input once it is
		// lost.
		return DOFUtil.bytesToHexString(DOFAuthenticator.createSessionKey());
	}

	public abstract void executeControllerInfomation() throws ServiceException;
}
