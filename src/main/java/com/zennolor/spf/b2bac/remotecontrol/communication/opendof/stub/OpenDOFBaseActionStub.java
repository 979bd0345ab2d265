/*
 * Simulates a device connection with one properties file per device, kept in "stub_data" under the
 * JVM working directory. init records the OID and timeout, and open must follow it, since open
 * resolves the file from the OID. getParameter and setParameter work only while the stub is open.
 * Open, close and both parameter calls each sleep a fixed delay first, and a timeout below that
 * delay makes open and both parameter calls fail with REQUEST_TIMEOUT. Values pass as strings
 * through ParameterConverterFactory, and file access is serialized on one lock shared by every
 * instance.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.stub;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException.ErrorCode;
import com.zennolor.spf.b2bac.remotecontrol.common.Parameter;
import com.zennolor.spf.b2bac.remotecontrol.communication.BaseAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenDOFBaseActionStub implements BaseAction {

    protected static class PropertyLock {
        /**
         * Static, so one monitor guards the stub files of every stub instance in the JVM, even
         * instances that point at different files.
         */
        private static Object lock = new Object();

        private static Object getLock() {
            return lock;
        }
    }

    private static final String STUB_PATH = "stub_data";

    /**
     * Delay in milliseconds applied to open, close and each parameter call; it is also the lowest
     * timeout that isTimeout accepts.
     */
    private static final long WAIT_TIME = 1000;

    /**
     * Stays null until init runs, which open uses to detect a missing init.
     */
    private String logicalOID;

    private int timeout;

    private String fileName;

    /**
     * Set by setStubDataPath during open; both parameter calls read and rewrite this path.
     */
    private String fileAbsolutePath;

    /**
     * Makes repeated open or close calls no-ops and gates getParameter and setParameter.
     */
    private boolean isOpen = false;

    @Override
    public void init(String deviceOID, int timeout) {
        this.logicalOID = deviceOID;
        this.timeout = timeout;
    }

    @Override
    public void open() throws RemoteControlException {
        // argument
        if (logicalOID == null) {
            throw new IllegalStateException("Not initialized yet.");
        }

        // check local flag
        if (isOpen) {
            return; // no error
        }

        // check timeout
        if (isTimeout()) {
            // With a timeout of 500 ms, isTimeout is true, so open sleeps 500 ms and then reports
            // REQUEST_TIMEOUT; an interrupt only cuts the sleep short, and the same error follows.
            try {
                // should wait until timeout limit, if config so.
                Thread.sleep(this.timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            throw new RemoteControlException(ErrorCode.REQUEST_TIMEOUT, "The connection has timed out.");
        }

        // wait default timeout
        try {
            Thread.sleep(WAIT_TIME);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            // An interrupt during the normal delay fails the open and leaves isOpen false.
            throw new RemoteControlException(ErrorCode.CONNECTION_FAILED, e1.getMessage());
        }

        // stub-port
        try {
            // A missing stub file surfaces as CONNECTION_FAILED, while an OID in the wrong format
            // throws IllegalArgumentException from getFileName, which this catch does not handle.
            setStubDataPath();
        } catch (RemoteControlException e) {
            throw new RemoteControlException(ErrorCode.CONNECTION_FAILED, e.getMessage());
        }

        // Set last, so a failure in any earlier step leaves the stub closed.
        isOpen = true;
    }

    @Override
    public void close() {
        // check local flag
        if (!isOpen) {
            return; // no error
        }

        // 1.is not need timeout
        // 2.cannot throw OpenDOFError
        // 3.is no effect the operation
        try {
            // An interrupt here only ends the delay early, and the stub is still marked closed.
            Thread.sleep(WAIT_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isOpen = false;
    }

    @Override
    public <T> T getParameter(Parameter parameter, Class<T> retClass) throws RemoteControlException {
        // check local flag
        if (!isOpen) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN, "Not connected yet.");
        }
        // check timeout
        if (isTimeout()) {
            // Same timeout rule as open, but an interrupt while sleeping is reported as
            // TRANSPORT_FAILED instead of REQUEST_TIMEOUT.
            try {
                // should wait until timeout limit, if config so.
                Thread.sleep(this.timeout);
            } catch (InterruptedException e) {
                throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED, e.getMessage());
            }
            throw new RemoteControlException(ErrorCode.REQUEST_TIMEOUT, "The connection has timed out.");
        }
        try {
            // wait default timeout
            Thread.sleep(WAIT_TIME);
        } catch (InterruptedException e1) {
            throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED, e1.getMessage());
        }

        // read attribute data
        String propertyValue;
        synchronized (PropertyLock.getLock()) {
            // The whole file is reloaded on every call, so changes written by setParameter or by
            // hand show up on the next read.
            try (InputStream inputStream = new FileInputStream(fileAbsolutePath)) {
                Properties properties = new Properties();
                properties.load(inputStream);

                // Keys are parameter.toString(), the same key that setParameter writes.
                propertyValue = properties.getProperty(parameter.toString());
                if (propertyValue == null) {
                    // A parameter absent from the file is NOT_SUPPORTED here, even if the factory
                    // has a converter for it.
                    throw new RemoteControlException(ErrorCode.NOT_SUPPORTED,
                            "Parameter '" + parameter + "'is unsupported.");
                }
            } catch (FileNotFoundException e) {
                throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED,
                        "'" + fileAbsolutePath + "' cannot be opened.");
            } catch (IOException e) {
                throw new RemoteControlException(ErrorCode.UNKNOWN, e.getMessage());
            }
        }

        // convert data
        try {
            // get converter
            ParameterConverter<String, Object> converter = ParameterConverterFactory
                    .getStringToObjectConverter(parameter);
            if (converter == null) {
                // no error (unreachable)
                throw new IllegalStateException("An error occurred while getting converter.");
            }

            // Conversion runs outside the lock because it needs only the loaded string. Converter
            // errors, such as an unparsable value, pass through unchanged. A retClass that doesn't
            // match the converted type, for example Integer where the converter yields Float,
            // becomes UNKNOWN.
            return retClass.cast(converter.convert(propertyValue));
        } catch (RemoteControlException e) {
            throw e;
        } catch (ClassCastException e) {
            throw new RemoteControlException(RemoteControlException.ErrorCode.UNKNOWN, e.getMessage());
        }
    }

    @Override
    public <T> void setParameter(Parameter parameter, T value) throws RemoteControlException {
        // check local flag
        if (!isOpen) {
            throw new RemoteControlException(ErrorCode.NOT_OPEN, "Not connected yet.");
        }
        // check timeout
        if (isTimeout()) {
            try {
                // should wait until timeout limit, if config so.
                Thread.sleep(this.timeout);
            } catch (InterruptedException e) {
                throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED, e.getMessage());
            }
            throw new RemoteControlException(ErrorCode.REQUEST_TIMEOUT, "The connection has timed out.");
        }
        try {
            // wait default timeout
            Thread.sleep(WAIT_TIME);
        } catch (InterruptedException e1) {
            throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED, e1.getMessage());
        }

        // convert value
        // get converter
        ParameterConverter<Object, String> converter = ParameterConverterFactory.getObjectToStringConverter(parameter);
        // Conversion happens before the file is touched, so a null value or unsupported parameter
        // fails without rewriting it.
        if (converter == null) {
            // no error (unreachable)
            throw new IllegalStateException("An error occurred while getting converter.");
        }
        String setValue = converter.convert(value);

        // set parameter
        synchronized (PropertyLock.getLock()) {
            // Load, change one key and store all happen under the shared lock, so two writers in
            // this JVM cannot drop each other's keys.
            try (InputStream inputStream = new FileInputStream(fileAbsolutePath)) {
                Properties properties = new Properties();
                properties.load(inputStream);

                properties.setProperty(parameter.toString(), setValue);

                try (OutputStream outputStream = new FileOutputStream(fileAbsolutePath)) {
                    // Properties.store rewrites the whole file as a comment line, a timestamp line
                    // and then every key, so existing comments, blank lines and key order are not
                    // kept.
                    properties.store(outputStream, "");
                } catch (FileNotFoundException e) {
                    throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED,
                            "'" + fileAbsolutePath + "' cannot be opened.");
                } catch (IOException e) {
                    throw new RemoteControlException(e.getMessage());
                }
            } catch (FileNotFoundException e) {
                throw new RemoteControlException(ErrorCode.TRANSPORT_FAILED,
                        "'" + fileAbsolutePath + "' cannot be opened.");
            } catch (IOException e) {
                throw new RemoteControlException(e.getMessage());
            }
        }
    }

    /**
     * Builds the stub file's base name from the last two hex digits inside the OID braces.
     */
    protected String getFileName(String logicalOID) {
        StringBuffer sb = new StringBuffer();
        String unit = "IndoorUnit";

        // Matches "[2:{", twelve hex digits, the literal "02", four more hex digits and a captured
        // two-digit hex group, then "}]"; find() also allows text around the match.
        Pattern pattern = Pattern.compile("\\[2:\\{[0-9a-fA-F]{12}02[0-9a-fA-F]{4}([0-9a-fA-F]{2})\\}\\]"); // format:
                                                                                                             // [2:{macAddress
                                                                                                             // +
                                                                                                             // "02xxxx"
                                                                                                             // + type}]
        Matcher matcher = pattern.matcher(logicalOID);
        if (matcher.find()) {
            // For example "[2:{0123456789AB02CDEF05}]" yields "IndoorUnit05"; the letter case of
            // the captured digits is kept, so "0a" and "0A" give different file names.
            return sb.append(unit).append(matcher.group(1)).toString();
        } else {
            throw new IllegalArgumentException("LogicalOID is incorrect.");
        }
    }

    protected boolean isTimeout() {
        // Any timeout under 1000 ms, including 0 or a negative value, counts as timed out, and
        // 1000 or more never does.
        if (this.timeout < WAIT_TIME) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills fileName and fileAbsolutePath; open calls it after its delay.
     */
    protected void setStubDataPath() throws RemoteControlException {
        // make file name
        fileName = getFileName(logicalOID) + ".properties";

        // check existing of file
        File stubFile = Paths.get(System.getProperty("user.dir"), STUB_PATH, fileName).toFile();
        // Only existence is checked here, so a file that can't be read or written fails later in
        // the parameter calls.
        if (!stubFile.exists()) {
            throw new RemoteControlException("The file '" + stubFile.getAbsolutePath() + "' does not exist.");
        }
        fileAbsolutePath = stubFile.getAbsolutePath();
    }

}
