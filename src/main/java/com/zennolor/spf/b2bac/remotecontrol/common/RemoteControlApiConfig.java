/*
 * Reads ACTION_TYPE from remote_control_api.conf in the remote_control_api_config folder under
 * user.dir and turns it into an ActionType constant. getInstance lazily creates one shared
 * instance and loads the file whenever that instance is still unloaded, so after a failed load the
 * next call reads the file again. getActionType works only after a successful load.
 */
package com.zennolor.spf.b2bac.remotecontrol.common;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Remote Control API マネージャです。<br>
 *
 * 本マネージャは、remote_control_apiConfig を読み込み能力を提供します。
 * マネージャがアクティブになった時点で、初めて remote_control_apiConfig を読み込みます。
 *
 */
public final class RemoteControlApiConfig {

    /**
     * Configファイルのベースディレクトリです。<br>
     */
    private static final String CONF_DIR = "remote_control_api_config";
    /** Configファイルのファイル名です。<br> */
    private static final String CONF_FILE = "remote_control_api.conf";
    /** ActionType始終を取得する。 */
    private static final String KEY_ACTION_TYPE = "ACTION_TYPE";

    /** インスタンス。 */
    private static RemoteControlApiConfig instance;

    /**
     * Action種類
     *
     */
    public enum ActionType {

        /**
         * Each constant carries the exact text that must appear as the ACTION_TYPE value to select
         * it.
         */
        OPENDOF_M2M("openDOFM2M"),
        OPENDOF_STUB("openDOFStub");

        private String configString;

        private ActionType(String configString) {
            this.configString = configString;
        }

        public String getConfigString() {
            return this.configString;
        }
    }

    /**
     * Becomes true only after setActionType has accepted the value.
     */
    private boolean isLoad = false;
    /** Action種類 */
    private ActionType actionType;

    /**
     * マネージャのインスタンスを取得します。<br>
     * @return マネージャのインスタンス
     * @throws RemoteControlException 設定ファイルの読み込みに失敗した場合
     */
    public static synchronized RemoteControlApiConfig getInstance() throws RemoteControlException {

        if(instance == null) {
            instance = new RemoteControlApiConfig();
        }
        if(!instance.isLoad) {
            final String filepath = Paths.get(System.getProperty("user.dir"), CONF_DIR, CONF_FILE).toString();
            instance.load(filepath);
        }
        return instance;
    }

    /**
     * コンストラクタです。<br>
     */
    protected RemoteControlApiConfig() {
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

            String itemActionType = prop.getProperty(RemoteControlApiConfig.KEY_ACTION_TYPE);

            // A missing key fails here, and a present but unrecognised value fails in
            // setActionType; both cases leave isLoad false.
            if(itemActionType == null) {
                throw new RemoteControlException(RemoteControlException.ErrorCode.CONFIGURATION_ERROR, "Property '" + RemoteControlApiConfig.KEY_ACTION_TYPE + "' is required.");
            }

            this.setActionType(itemActionType);

            this.isLoad = true;

        }catch(IOException ex) {
            // I/O failures, including a missing file, are rethrown as CONFIGURATION_ERROR with the
            // I/O message. The RemoteControlException thrown above is not an IOException and
            // passes through unchanged.
            throw new RemoteControlException(RemoteControlException.ErrorCode.CONFIGURATION_ERROR, ex.getMessage());
        }
    }

    /**
     *  Action種類の取得します。<br>
     * @return 取得Action種類
     */
    public ActionType getActionType() {
        // Fails only on an instance whose load has not succeeded.
        if(!this.isLoad) {
            throw new IllegalStateException("'" + RemoteControlApiConfig.CONF_FILE + "' has not been loaded.");
        }
        return this.actionType;
    }

    /**
     * Action種類の設定します。<br>
     * @param actionType Action種類
     * @throws RemoteControlException
     */
    protected void setActionType(String actionType) throws RemoteControlException {

        assert(actionType != null) : "actionType = (null)";

        // Matching is exact and case-sensitive against each config string, with no trimming. For
        // example, openDOFStub skips OPENDOF_M2M, matches OPENDOF_STUB and returns, while
        // opendofstub or a value with a trailing space matches nothing and reaches the throw.
        for(ActionType actionTypeItem : ActionType.values()) {
            if(actionType.equals(actionTypeItem.getConfigString())) {
                this.actionType = actionTypeItem;
                return;
            }
        }

        throw new RemoteControlException(RemoteControlException.ErrorCode.CONFIGURATION_ERROR, "Property '" + RemoteControlApiConfig.KEY_ACTION_TYPE + "' is incorrect.");

    }
}
