package com.zennolor.spf.b2bac.common.dbaccess;

import java.io.IOException;
import java.io.InputStream;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out MyBatis sessions on the database named in spf-db.properties.
 * Every session is a new, independent transaction; commit and rollback also close it.
 */
public class DBSessionManager {

	private static final Logger log = LoggerFactory.getLogger(DBSessionManager.class);

	/** MyBatis configuration resource. */
	private static final String CONFIG_RESOURCE = "com/zennolor/spf/b2bac/common/dbaccess/mybatis-config.xml";

	/**
	 * Built on first use and reused for every later session.
	 */
	private static SqlSessionFactory factory;

	private DBSessionManager() {
	}

	/**
	 * Synchronized so that concurrent first calls build one factory, not several.
	 */
	private static synchronized SqlSessionFactory getFactory() {
		if (factory == null) {
			try (InputStream in = Resources.getResourceAsStream(CONFIG_RESOURCE)) {
				factory = new SqlSessionFactoryBuilder().build(in);
			} catch (IOException e) {
				// The factory stays null after this failure, so the next call tries to read the
				// resource again.
				throw new IllegalStateException("Cannot read " + CONFIG_RESOURCE, e);
			}
		}
		return factory;
	}

	/** Opens a new session with auto-commit off. */
	public static SqlSession beginTransaction() {
		// Auto-commit is off, so nothing is stored until commit. Each session must end in commit,
		// rollback or close.
		return getFactory().openSession(false);
	}

	/** Commits and closes the session. */
	public static void commit(SqlSession session) {
		commit(session, true);
	}

	/** Commits the session, and closes it when close is true. */
	public static void commit(SqlSession session, boolean close) {
		// The true flag forces the commit even when MyBatis has recorded no change.
		session.commit(true);
		// If the commit throws, the close is not reached and the session stays open for the caller
		// to roll back.
		if (close) {
			session.close();
		}
	}

	/** Rolls back and closes the session; accepts null and never throws. */
	public static void rollback(SqlSession session) {
		rollback(session, true);
	}

	/** Rolls back the session, and closes it when close is true; accepts null and never throws. */
	public static void rollback(SqlSession session, boolean close) {
		// Null is accepted so that a catch block can call this even when beginTransaction failed.
		if (session == null) {
			return;
		}
		try {
			session.rollback(true);
		} catch (RuntimeException e) {
			// Logged, not rethrown, so the close still runs and the caller's original exception is
			// not replaced.
			log.warn("rollback failed", e);
		}
		if (close) {
			closeQuietly(session);
		}
	}

	/** Closes a session that was only read. */
	public static void closeSession(SqlSession session) {
		// Unlike closeQuietly, a failure from close propagates to the caller.
		if (session != null) {
			session.close();
		}
	}

	/** Discards and closes a session after an error; accepts null and never throws. */
	public static void closeSessionOnError(SqlSession session) {
		rollback(session, true);
	}

	/**
	 * Logs instead of throwing, so rollback and closeSessionOnError never throw.
	 */
	private static void closeQuietly(SqlSession session) {
		try {
			session.close();
		} catch (RuntimeException e) {
			log.warn("close failed", e);
		}
	}
}
