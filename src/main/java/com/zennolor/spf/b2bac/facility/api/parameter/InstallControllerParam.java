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
         * Reflective toString prints the platform code only; the five authentication info values
         * are left out, so they never reach a log.
         */
        @Override
        public String toString() {
            return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).setExcludeFieldNames(
                    "m2mAuthenticationInfo1", "m2mAuthenticationInfo2", "m2mAuthenticationInfo3",
                    "m2mAuthenticationInfo4", "m2mAuthenticationInfo5").toString();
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
     * Output nests communicationAuthentication through its own toString, which leaves its
     * authentication values out.
     */
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
