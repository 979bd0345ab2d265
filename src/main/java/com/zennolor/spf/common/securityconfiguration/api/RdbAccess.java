/*
 * Applies the RDB half of a request to the auth info table, using the connection held by the
 * ControllerInfomation. It builds one SQL statement per ProcessFlg and commits it, with values
 * embedded as string literals through escape. On any exception the transaction is rolled back and
 * the error is rethrown wrapped.
 */
package com.zennolor.spf.common.securityconfiguration.api;

import java.sql.SQLException;

class RdbAccess{
	
	public static boolean RdbAction(ServiceConfig.ProcessFlg pFlg,  ControllerInfomation ci) throws SQLException, Exception {

		try {
			switch (pFlg) {
			case NEW_REG: {
				// Inserts the new provisional id, formal domain id and formal auth id, with null
				// in the fourth column.
				String sqlStatement = "insert into "
						+ ServiceConfig.SCHEMA_NAME + "."
						+ ServiceConfig.TABLE_NAME + " values('"
						+ escape(ci.newProvisionalAuthId) + "', '" + escape(ci.formalDomainId)
						+ "','" + escape(ci.formalAuthId) + "', null)";

				int recNum = ci.dbconn.updateDb(ci.conn, sqlStatement);
				ServiceConfig.standardOutput("recNum:" + recNum);

				boolean ret = ci.dbconn.commitDb(ci.conn);
				ServiceConfig.standardOutput("ret:" + ret);
				break;
			}
			case UPDATE_REG: {
				String sqlStatement = "update " + ServiceConfig.SCHEMA_NAME
						+ "." + ServiceConfig.TABLE_NAME
						+ " set provisional_auth_id = '"
						+ escape(ci.newProvisionalAuthId) + "', " + " activate_date"
						+ " = null " + " where provisional_auth_id = '"
						+ escape(ci.oldProvisionalAuthId) + "' ";

				int recNum = ci.dbconn.updateDb(ci.conn, sqlStatement);
				ServiceConfig.standardOutput("recNum:" + recNum);

				// An update that matches no row is rolled back and failed. The generic catch below
				// then rolls back once more before rethrowing.
				if (recNum == 0) {
					// 更新データが0件の場合はロールバック
					boolean ret = ci.dbconn.rollbackDb(ci.conn);
					ServiceConfig.standardOutput("ret:" + ret);
					throw new Exception("No updated data.");
				}

				// 正常系処理
				boolean ret = ci.dbconn.commitDb(ci.conn);
				ServiceConfig.standardOutput("ret:" + ret);
				break;
			}
			case DEL_REG: {
				String sqlStatement = "delete from "
						+ ServiceConfig.SCHEMA_NAME + "."
						+ ServiceConfig.TABLE_NAME
						+ " where provisional_auth_id = '"
						+ escape(ci.oldProvisionalAuthId) + "' ";

				int recNum = ci.dbconn.updateDb(ci.conn, sqlStatement);
				ServiceConfig.standardOutput("recNum:" + recNum);

				// The delete commits even when recNum is zero.
				boolean ret = ci.dbconn.commitDb(ci.conn);
				ServiceConfig.standardOutput("ret:" + ret);
				break;
			}
			default:
				// Unknown flags run no SQL and return false.
				return false;
			}

			return true;
		}
		catch (java.sql.SQLException e) {
			ServiceConfig.standardOutput("RDB_FAULT");
			boolean ret = ci.dbconn.rollbackDb(ci.conn);
			ServiceConfig.standardOutput("ret:" + ret);
			throw new SQLException(e);
		}
		catch( Exception e ) {
			ServiceConfig.standardOutput("RDB_FAULT");
			boolean ret = ci.dbconn.rollbackDb(ci.conn);
			ServiceConfig.standardOutput("ret:" + ret);
			throw new Exception(e);
		}
	}

	// SQL文字列リテラル用にシングルクォートをエスケープ
	private static String escape(String s) {
		// Doubles each single quote so a value stays inside its literal: O'Neil becomes O''Neil.
		// Null is returned as null.
		if( s == null ) {
			return null;
		}
		return s.replace("'", "''");
	}
}
