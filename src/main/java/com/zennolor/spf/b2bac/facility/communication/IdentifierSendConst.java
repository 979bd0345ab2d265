/*
 * Holds the fixed values that the communication package compares platform codes against and puts
 * into the provisional fields of controller requests.
 */
package com.zennolor.spf.b2bac.facility.communication;

public class IdentifierSendConst {

    /**
     * The fields are package-private, so only classes in this package can read them.
     */
    public static class constant {

        // プラットフォーム
        static final String M2MPF_CODE_OPENDOF = "1"; // OpenDOF
        // OpenDOF
        static final String PROVISIONAL_DOMAIN_ID = "[6:provisional.spf]"; // プロビショナルドメインID (st00_factory_empfのmetadata)
        static final String PROVISIONAL_SALT = null; // プロビショナルSalt(仮)
        static final String PROVISIONAL_PERMISSION = "<1:*;*;*;*>"; // プロビショナルパーミッション
        static final String PROVISIONAL_PGID = "all"; // プロビショナルPGID

    }

}
