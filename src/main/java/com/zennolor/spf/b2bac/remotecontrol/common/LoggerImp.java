/*
 * Records remote-control events as rows in the database. log opens a transaction session, accepts
 * only SET actions, copies the event fields into string parameters, maps the result to a status
 * code, inserts one row through the DAO and then commits. Failures are logged and not thrown; the
 * session is rolled back on error and always closed in finally. open and close do nothing. main
 * builds one sample SET/SUCCESS event and runs open, log and close.
 */
package com.zennolor.spf.b2bac.remotecontrol.common;

import com.zennolor.spf.b2bac.common.dbaccess.DBSessionManager;
import com.zennolor.spf.b2bac.common.dbaccess.dao.RemoteControlDataInsertDao;
import com.zennolor.spf.b2bac.common.util.MessageManager;

import java.text.SimpleDateFormat;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.LoggerFactory;

/**
 * Remote Control log file writer
 * This class implements the Logger Interface. This class writes
 * events into the DB.
 */
public class LoggerImp implements Logger {

	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(LoggerImp.class);

	/**
	 * Opens the Logger. Nothing needs to be prepared.
	 * 
	 * @throws Exception
	 */
	@Override
	public void open() throws Exception {
	}

	/**
	 * Closes the Logger. Nothing needs to be released.
	 * 
	 * @throws Exception
	 */
	@Override
	public void close() throws Exception {
	}

	/**
	 * Writes the event parameters to the DB
	 * 
	 */
	@Override
	public void log(Event event) {
		// Created on each call, because SimpleDateFormat is not thread-safe; the pattern gives
		// year/month/day with a 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// パラメータ設定
		String logicalOid = "";
		String propertyId = "";
		String targetDate = null;
		String appId = "";
		String exeClassName = "";
		String exeMethodName = "";
		String prsSection = "";
		String status = "";
		String value = "";
		String errMessage = "";

		// A new session is opened on every call and kept in this local, so concurrent calls on one
		// instance each commit, roll back and close their own session.
		SqlSession session = null;
		try {
			// DBSessionManagerよりSqlSessionを取得する
			session = DBSessionManager.beginTransaction();

			// Actionの指定
			if (!(event.getAction() == Event.Action.SET)) {
				// The session is already open at this point, so a non-SET action returns with no
				// insert or commit, and finally still closes the session.
				String message = MessageManager.getMessage("CTRPSN001001",
						new String[] { event.getAction().toString() });
				logger.debug(message);
				return;
			}

			// Only SET actions reach this line, so the process section is always the SET code.
			prsSection = RemoteControlConstant.constant.PROCESS_ECTION_SET;

			logicalOid = event.getLogicalOID();
			propertyId = event.getParameter();
			targetDate = sdf.format(event.getTimestamp());

			appId = event.getApplicationID();
			exeClassName = event.getClassName();
			exeMethodName = event.getMethodName();
			value = event.getValue();
			errMessage = event.getErrorMessage();

			logger.debug("logicalOid === " + logicalOid);
			logger.debug("propertyId === " + propertyId);
			logger.debug("targetDate === " + targetDate);
			logger.debug("appId === " + appId);
			logger.debug("exeClassName === " + exeClassName);
			logger.debug("exeMethodName === " + exeMethodName);
			// This logs the raw action and result enums, not the codes, because status is not
			// mapped until below.
			logger.debug("prsSection === " + event.getAction());
			logger.debug("status === " + event.getResult());
			logger.debug("value === " + value);
			logger.debug("errMessage === " + errMessage);

			// A result other than SUCCESS, FAILURE or WARNING leaves status at its initial value,
			// and the row is still inserted.
			if (event.getResult() == Event.Result.SUCCESS) {
				status = RemoteControlConstant.constant.STATUS_SUCCESS;
			} else if (event.getResult() == Event.Result.FAILURE) {
				status = RemoteControlConstant.constant.STATUS_FAILURE;
			} else if (event.getResult() == Event.Result.WARNING) {
				status = RemoteControlConstant.constant.STATUS_WARNING;
			}

			RemoteControlDataInsertDao remoteCntInstDao = new RemoteControlDataInsertDao(session);

			remoteCntInstDao.insertRemoteControlData(logicalOid, propertyId, targetDate, appId, exeClassName,
					exeMethodName, prsSection, status, value, errMessage);

			// The commit runs only after the insert returns, so a failed insert goes to the
			// rollback path.
			DBSessionManager.commit(session, false);
		} catch (Exception e) {
			try {
				DBSessionManager.rollback(session, false);
			} catch (Exception e2) {
				// When the rollback also fails, only the rollback exception is logged and the
				// original exception e is not.
				String message = MessageManager.getMessage("CTRPSN004001", new String[] {});
				logger.error(message, e2);
				return;
			}
			String message = MessageManager.getMessage("CTRPSN004001", new String[] {});
			logger.error(message, e);
			return;
		} finally {
			try {
				if (session != null) {
					// finally also runs after the early returns above, so each path that opened a
					// session closes it here.
					session.close();
				}
			} catch (Exception e) {
				String message = MessageManager.getMessage("COMSYS004008", new String[] {});
				logger.error(message, e);
			}
		}
	}

	/**
	 * This method is for testing purposes only.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		LoggerImp mine = new LoggerImp();
		String logicalOID = "TEST_LOGICALOID11";
		String propertyId = "T11";
		String applicationID = "TEST_APP11";
		String className = "TestClass11";
		String methodName = "TestMethod11";
		Event.Action action = Event.Action.SET;
		Event.Result result = Event.Result.SUCCESS;
		String value = "TEST11";
		// A null error message is passed on to the builder unchanged.
		String errMessage = null;

		Event event = null;

		try {
			Event.Builder builder = new Event.Builder(applicationID, logicalOID, action, result, className,
					methodName);
			builder.setParameter(propertyId);
			builder.setValue(value);
			builder.setErrorMessage(errMessage);
			event = builder.build();
			mine.open();
			mine.log(event);
			mine.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
