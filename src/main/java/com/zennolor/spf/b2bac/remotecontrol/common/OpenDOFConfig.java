/*
 * Holds the M2M endpoint and credentials read from opendof.conf in the remote_control_api_config
 * folder under the working directory (user.dir). getInstance lazily creates one shared instance
 * and loads the file on any call that finds it still unloaded. A failed load therefore leaves the
 * instance unloaded, and the next call reads the file again. The getters work only after a
 * successful load, which stores both values trimmed.
 */
package com.zennolor.spf.b2bac.remotecontrol.common;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * OpenDOFConfig マネージャです。<br>
 *
 * 本マネージャは、openDOFConfig を読み込み能力を提供します。
 * マネージャがアクティブになった時点で、初めて openDOFConfig を読み込みます。
 *
 */
public final class OpenDOFConfig {

    /** M2M Endpoint app启动时候需要的M2M终端服务器地址。 */
    public static final String KEY_M2M_ENDPOINT = "M2M_ENDPOINT";
    /** opendof M2M服务器登录验证码。 */
    public static final String KEY_M2M_CREDENTIALS = "M2M_CREDENTIALS";

    /**
     * Configファイルのベースディレクトリです。<br>
     */
    private static final String CONF_DIR = "remote_control_api_config";
    /** Configファイルのファイル名です。<br> */
    private static final String CONF_FILE = "opendof.conf";
    /** インスタンス。 */
    private static OpenDOFConfig instance;

    /**
     * Set true only at the end of a successful load; getInstance and both getters consult it.
     */
    private boolean isLoad = false;
    private String m2mEndPoint;
    private String m2mCredentials;

    /**
     * マネージャのインスタンスを取得します。<br>
     * @return マネージャのインスタンス
     * @throws RemoteControlException 設定ファイルの読み込みに失敗した場合
     */
    public static synchronized OpenDOFConfig getInstance() throws RemoteControlException {

        if(instance == null) {
            instance = new OpenDOFConfig();
        }
        if(!instance.isLoad) {
            // The path is resolved on each loading call from the current user.dir; for example,
            // user.dir /app gives /app/remote_control_api_config/opendof.conf on Unix-like
            // systems.
            final String filepath = Paths.get(System.getProperty("user.dir"), CONF_DIR, CONF_FILE).toString();
            instance.load(filepath);
        }

        return instance;
    }

    /**
     * コンストラクタです。<br>
     */
    protected OpenDOFConfig() {
    }

    /**
     * コンフィグファイルを読み込みます。<br>
     * @param filepath コンフィグファイルのパス
     * @throws RemoteControlException 読み込みに失敗した場合
     */
    protected void load(String filepath) throws RemoteControlException {

        try(InputStream in = new FileInputStream(filepath)) {

            Properties prop = new Properties();
            prop.load(in);

            String m2mEndPoint = prop.getProperty(OpenDOFConfig.KEY_M2M_ENDPOINT);
            String m2mCredentials = prop.getProperty(OpenDOFConfig.KEY_M2M_CREDENTIALS);

            // Each key must be present. The RemoteControlException thrown here is not an
            // IOException, so it passes the catch below unchanged, and isLoad stays false.
            if(m2mEndPoint == null) {
                throw new RemoteControlException(RemoteControlException.ErrorCode.CONFIGURATION_ERROR, "Property '" + OpenDOFConfig.KEY_M2M_ENDPOINT + "' is required.");
            }

            if(m2mCredentials == null) {
                throw new RemoteControlException(RemoteControlException.ErrorCode.CONFIGURATION_ERROR, "Property '" + OpenDOFConfig.KEY_M2M_CREDENTIALS + "' is required.");
            }

            this.setM2MEndPoint(m2mEndPoint);
            this.setM2MCredentials(m2mCredentials);

            this.isLoad = true;

        }catch(IOException ex) {
            // A missing file and read errors arrive here as IOException and are reported as
            // CONFIGURATION_ERROR carrying the I/O message.
            throw new RemoteControlException(RemoteControlException.ErrorCode.CONFIGURATION_ERROR, ex.getMessage());
        }
    }

    /**
     * M2M Endpoint を取得します。<br>
     * @return M2M Endpoint
     */
    public String getM2MEndPoint() {

        // This is reached only on an instance that has not completed load, such as one constructed
        // directly within the package.
        if(!this.isLoad) {
            throw new IllegalStateException("'" + OpenDOFConfig.CONF_FILE + "' has not been loaded.");
        }

        return this.m2mEndPoint;
    }

    /**
     * M2M Endpoint を設定します。<br>
     * @param m2mEndPoint M2M Endpoint
     */
    protected void setM2MEndPoint(String m2mEndPoint) {

        assert(m2mEndPoint != null) : "endPoint = (null)";

        // Leading and trailing whitespace is removed, so " host " is stored as "host".
        this.m2mEndPoint = m2mEndPoint.trim();
    }

    /**
     * M2M Credentials を取得します。<br>
     * @return M2M Credentials
     */
    public String getM2MCredentials() {

        if(!this.isLoad) {
            throw new IllegalStateException("'" + OpenDOFConfig.CONF_FILE + "' has not been loaded.");
        }

        return this.m2mCredentials;
    }
    /**
     * M2M Credentials を設定します。<br>
     * @param m2mCredentials M2M Credentials
     */
    protected void setM2MCredentials(String m2mCredentials) {

        assert(m2mCredentials != null) : "credentials = (null)";

        this.m2mCredentials = m2mCredentials.trim();
    }
}
