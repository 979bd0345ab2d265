package com.zennolor.spf.common.securityconfiguration.api;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs statements on the RDB connection of a ControllerInfomation. The boolean methods return
 * false when there is no connection.
 */
class DbConn {

	/**
	 * Unlike the methods below, there is no null check, so a null connection throws
	 * NullPointerException. Returns the affected row count, and the statement is closed even when
	 * executeUpdate throws.
	 */
	int updateDb(Connection conn, String sql) throws SQLException {
		try (Statement st = conn.createStatement()) {
			return st.executeUpdate(sql);
		}
	}

	boolean commitDb(Connection conn) throws SQLException {
		if (conn == null) {
			return false;
		}
		conn.commit();
		return true;
	}

	boolean rollbackDb(Connection conn) throws SQLException {
		if (conn == null) {
			return false;
		}
		conn.rollback();
		return true;
	}

	boolean disconnectDb(Connection conn) throws SQLException {
		if (conn == null) {
			return false;
		}
		conn.close();
		return true;
	}
}
