package com.zennolor.spf.b2bac.common.dbaccess;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Test helper: runs plain SQL on the test database in a session of its own, to seed rows and read
 * back what a job wrote.
 */
public class TestDb {

	/** The rows of the query, each column as text; a row of one column is its value alone. */
	public static List<Object> rows(String sql, Object... args) {
		SqlSession session = DBSessionManager.beginTransaction();
		// This session only reads, so it is closed without a commit.
		try (PreparedStatement st = prepare(session, sql, args); ResultSet rs = st.executeQuery()) {
			List<Object> rows = new ArrayList<Object>();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= n; i++) {
					row.add(rs.getString(i));
				}
				// A row of one column is added as its bare string, so a one-column query gives a
				// flat list, e.g. ["a", "b"] rather than [["a"], ["b"]].
				rows.add(n == 1 ? row.get(0) : row);
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			session.close();
		}
	}

	/** Runs an insert, update or delete and commits it. */
	public static void exec(String sql, Object... args) {
		SqlSession session = DBSessionManager.beginTransaction();
		try (PreparedStatement st = prepare(session, sql, args)) {
			st.executeUpdate();
			// Committed here so that other sessions, such as the one the code under test opens,
			// see the row.
			session.getConnection().commit();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			session.close();
		}
	}

	/** A fresh id: the prefix and the time in hexadecimal, upper case. */
	public static String uid(String prefix) {
		// Two calls return the same id only if nanoTime has not advanced between them.
		return prefix + Long.toHexString(System.nanoTime()).toUpperCase();
	}

	private static PreparedStatement prepare(SqlSession session, String sql, Object... args) throws SQLException {
		PreparedStatement st = session.getConnection().prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			// JDBC parameters count from 1, so args[0] binds the first "?".
			st.setObject(i + 1, args[i]);
		}
		return st;
	}
}
