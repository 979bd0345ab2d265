package com.zennolor.spf.b2bac.facility.api.parameter;

/**
 * コントローラの登録を行う API リザルト
 *
 */
public class InstallControllerResult {
    
    /** コントローラID */
    public String controllerId;
    
}
