package com.zennolor.spf.b2bac.remotecontrol.communication.opendof;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFMarshalException;

/**
 * CredentialsFile class for reading credentials file.
 */
public final class CredentialsFile {
    /** private constructor */
    private CredentialsFile() {
    }

    /**
     * Read Credentials file.
     * 
     * @param credentialsFileName Path of the file to be loaded
     * @throws DOFMarshalException Data Error.
     * @throws IOException I/O Error.
     * @throws FileNotFoundException File I/O Error.
     * @return DOFCredentials
     */
    public static DOFCredentials read(String credentialsFileName)
            throws DOFMarshalException, FileNotFoundException, IOException {
        // Delegates to the File overload; the path is resolved against the working directory when
        // relative.
        return read(new File(credentialsFileName));
    }

    /**
     * Read Credentials file.
     * 
     * @param credentialsFile File instance to be load
     * @throws DOFMarshalException Data error
     * @throws IOException I/O error
     * @throws FileNotFoundException File I/O error
     * @return DOFCredentials
     */
    public static DOFCredentials read(File credentialsFile)
            throws DOFMarshalException, FileNotFoundException, IOException {
        // Rejects files of 2^31 bytes or more, since the buffer below is an int-sized array; e.g.
        // a length of 0x80000000 has a bit outside Integer.MAX_VALUE set and fails here.
        if ((credentialsFile.length() & ~(long) Integer.MAX_VALUE) != 0) {
            throw new IOException("File too large");
        }

        try (DataInputStream stream = 
            new DataInputStream(new FileInputStream(credentialsFile))) {
            byte[] data = new byte[(int) credentialsFile.length()];
            // A single read call is used, so a short read is not retried and is reported as an I/O
            // error below rather than parsed as partial credentials.
            int len = stream.read(data, 0, data.length);
            if (len == data.length) {
                return DOFCredentials.create(data);
            } else {
                throw new IOException("credentialsFile.length expected to "
                        + credentialsFile.length() + ", actually read bytes is "
                        + len + ".");
            }
        }
    }
}
