package com.zennolor.spf.b2bac.facility.api.parameter;

import com.zennolor.spf.b2bac.facility.FacilityConstant;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * コントローラの登録を行う API パラメータ
 *
 */
public class InstallControllerParam {

    /** 実施モード */
    public InstallMode installMode;
    
    /** 顧客ID */
    public String customerId;
    
    /** 物理アドレス */
    public String physicalAddress;
    
    /** モデルID */
    public String modelId;
    
    /** コントローラの登録に必要なセキュリティ認証情報 */
    public CommunicationAuthentication communicationAuthentication;
    
    /** サイトID */
    public String siteId;
    
    /** コントローラID */
    public String controllerId;
    
    /** 設置日時 */
    public Date installDatetime;

    /**
     * コントローラの登録に必要なセキュリティ認証情報の構造体
     */
    public static class CommunicationAuthentication {

        /** M2Mプラットフォーム コード */
        public FacilityConstant.M2MPlatformCode m2mPlatformCode;
        
        /** M2M 認証情報１ */
        public String m2mAuthenticationInfo1;
        
        /** M2M 認証情報２ */
        public String m2mAuthenticationInfo2;
        
        /** M2M 認証情報３ */
        public String m2mAuthenticationInfo3;
        
        /** M2M 認証情報４ */
        public String m2mAuthenticationInfo4;
        
        /** M2M 認証情報５ */
        public String m2mAuthenticationInfo5;
        
        /**
         * Reflective toString prints every M2M authentication field, including all five
         * authentication info values, wherever this object is logged.
         */
        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
        }
    }
    
    /**
     * 実施モード
     */
    public enum InstallMode {
        /** 登録 */
        REGIST,
        
        /** 取付 */
        INSTALL,
        
        /** 入替 */
        EXCHANGE,

        /** 撤去 */
        REMOVAL,
        
        /** 削除 */
        DELETE,
    }
    
    /**
     * Output nests communicationAuthentication through its own toString, so its authentication
     * values also appear when the outer parameter is logged.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
