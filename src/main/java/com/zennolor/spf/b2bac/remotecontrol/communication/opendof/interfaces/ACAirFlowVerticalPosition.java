/*
 * Defines the DOF interface for vertical airflow direction, identified by INTERFACE_ID. It has
 * three read-only properties, one method and three parameterless exceptions. The properties are
 * the direction mode, a count of predefined positions and a nullable current position. The method
 * takes a mode and a nullable position and returns nothing. Type supplies the DOFTypes that
 * Property and Method refer to, and AirFlowMode supplies object IDs for the mode. The constructor
 * passes every enum entry to DOFInterface.Builder and keeps the result through setDOFInterface, so
 * callers can look items up by their IDs.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces;

import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFType;
import org.opendof.core.oal.value.DOFUInt8;

/**
 * 上下風向調整用インターフェースをOpenDOFのAPIを使って定義しています。
 * 
 */
public class ACAirFlowVerticalPosition extends BaseOpenDOFInterface {

    /**
     * 上下風向用interfaceID
     */
    private static final String INTERFACE_ID = "[3:{50460008}]";
    
    /**
     * プロパティの型、メソッドの引数の型、列挙型などを列挙しています。
     */
    public static enum Type {

        /** プロパティ１。風の吹き出しモードプロパティの型 */
        MODE(DOFObjectID.TYPE),

        /** パラメーターの型。風の吹き出しの動作可能な風向定義数のラベル値 */
        COUNT(DOFUInt8.TYPE),

        /** パラメーターの型。風の吹き出しの風向の位置 */
        POSITION(DOFUInt8.TYPE),

        /** NULL許可の風向の位置 */
        NULLABLE_POSITION(new DOFType.Nullable(POSITION.getDOFType()));

        /**
         * Assigned once per constant in the constructor; other enums read it through getDOFType.
         */
        private DOFType type;

        /**
         * NULLABLE_POSITION wraps POSITION's type when it is created, so POSITION must be declared
         * before it. COUNT and POSITION both use DOFUInt8.TYPE but remain separate constants.
         */
        Type(DOFType type) {
            this.type = type;
        }

        /**
         * 本定数のDOFTypeを返します。
         * 本クラスの使用者の便利機能のため。
         * 
         * @return dofType 本定数のDOFType
         */
        public DOFType getDOFType() {
            // Property and Method resolve their types through this, e.g. PREDEFINED_POSITION and
            // the second input of SET_AIR_FLOW_POSITION both get NULLABLE_POSITION's wrapped type.
            return type;
        }

        /** 風の吹き出しモードをを列挙しています。 */
        public static enum AirFlowMode {

            /**
             * プロパティ。風の吹き出しモード : 自動モード
             */
            AUTO("[128:{7A77002763AF458886D81EE44837C9EC}]"),

            /**
             * プロパティ。風の吹き出しモード : 手動モード
             */
            MANUAL("[128:{A61D797486344269BD24182CE7369DE7}]"),

            /**
             * プロパティ。風の吹き出しモード : 停止モード
             */
            STOP("[128:{2AD5CB008B7B4C468BB93D9796C37AEC}]");

            /**
             * 本定数のDOFObjectIDを保存する変数です。
             */
            private DOFObjectID dofObjectID;

            /**
             * コンストラクター。DOFObject ID を保存します。
             * 
             * @param oid
             *            保存するDOFObject ID
             */
            AirFlowMode(String oid) {
                // Parsed once when the enum class is initialized, not on each call to
                // getDOFObjectID.
                this.dofObjectID = DOFObjectID.create(oid);
            }

            /**
             * 保存されている定数を返します。
             * 
             * @return dofObjectID 本定数のDOFObjectID
             */
            public DOFObjectID getDOFObjectID() {
                // Returns the same instance on every call, so it can be compared with equals
                // against values read from the mode property.
                return dofObjectID;
            }
        }
    }

    /**
     * プロパティを列挙しています。
     */
    public static enum Property {

        /** 吹き出しモードプロパティ */
        AIR_FLOW_VERTICAL_DIRECTION_MODE(1,
            false, // Setなし。
            true, // Getのみ。
            Type.MODE.getDOFType()),

        /** 上下風向の全体ラベル値プロパティ */
        MAXIMUM_PREDEFINED_POSITION_MODE(2,
            false, // Setなし。
            true, // Getのみ。
            Type.COUNT.getDOFType()),

        /** 上下風向の位置値プロパティ */
        PREDEFINED_POSITION(3,
            false, // Setなし。
            true, // Getのみ。
            Type.NULLABLE_POSITION.getDOFType());

        /**
         * プロパティのID値を保存する変数です。
         */
        private int itemID;

        /**
         * 書き込み可能かを保存する変数です。
         */
        private boolean isWritable;

        /**
         * 読み込み可能かを保存する変数です。
         */
        private boolean isReadable;

        /**
         * プロパティの型を保存する変数です。 Typeで定義
         */
        private DOFType type;

        /**
         * Argument order mirrors DOFInterface.Builder.addProperty as called in the outer
         * constructor: item ID, writable flag, readable flag, type.
         */
        Property(int itemID, boolean isWritable, boolean isReadable, DOFType type) {
            this.itemID = itemID;
            this.isWritable = isWritable;
            this.isReadable = isReadable;
            this.type = type;
        }

        /**
         * 本定数のIDを返します。
         * 本クラスの使用者の便利機能として。
         * 
         * @return itemID 本定数のID
         */
        public int getItemID() {
            // Property IDs here are 1 to 3. The method uses 4 and the exceptions 5 to 7, so no two
            // items share an ID.
            return itemID;
        }

        /**
         * 本定数が"書き込み可能か"、を返します。
         * 本クラスの使用者の便利機能として。
         * 
         * @return isWrite 書き込み可能か(true : 可、false : 否)
         */
        public boolean isWritable() {
            // False for all three properties, so the builder registers none of them as settable.
            return isWritable;
        }

        /**
         * 本定数が"読み込み可能か"、を返します。
         * 本クラスの使用者の便利機能として。
         * 
         * @return isRead 読み込み可能か(true : 可、false : 否)
         */
        public boolean isReadable() {
            // True for all three properties, so each can be read with a get through a connector.
            return isReadable;
        }

        /**
         * 本定数のDOFTypeを返します。
         * 本クラスの使用者の便利機能のため。
         * 
         * @return type DOFType
         */
        public DOFType getDOFType() {
            // For example, MAXIMUM_PREDEFINED_POSITION_MODE returns COUNT's DOFUInt8 type, and
            // AIR_FLOW_VERTICAL_DIRECTION_MODE returns MODE's DOFObjectID type.
            return this.type;
        }

    }

    /**
     * メソッド呼び出し指令を列挙しています。
     */
    public static enum Method {

        /** 風向の調整を行います 。 */
        SET_AIR_FLOW_POSITION(
            4,
            new DOFType[] {
                Type.MODE.getDOFType(),
                Type.NULLABLE_POSITION.getDOFType()}, new DOFType[] {});

        /**
         * メソッドのID値を保存する変数です。
         */
        private int itemID;

        /**
         * 関数入力パラメーター値の型を保存する変数です。
         */
        private DOFType[] inputParameters;

        /**
         * 関数出力パラメーター値の型を保存する変数です。
         */
        private DOFType[] outputParameters;

        /**
         * コンストラクター。
         * 保存変数にそれぞれを保存します。
         * 
         * @param itemID メソッドのタイプid
         * @param inputParameters 関数入力パラメーター値の型
         * @param outputParameters 関数出力パラメーター値の型
         */
        Method(int itemID, DOFType[] inputParameters, DOFType[] outputParameters) {
            // 保存変数に格納
            this.itemID = itemID;
            // Keeps the array passed in without copying it; the getter hands out this same array.
            this.inputParameters = inputParameters;
            // SET_AIR_FLOW_POSITION passes an empty array here, declaring that the method returns
            // no values.
            this.outputParameters = outputParameters;
        }

        /**
         * 当定数のメソッドのID値を返します。
         * 
         * @return itemID メソッドのID値
         */
        public int getItemID() {
            // 保存変数から取り出し
            return this.itemID;
        }

        /**
         * 当定数のメソッドの関数入力パラメーター値の型を返します。
         * 
         * @return inputParameters 関数入力パラメーターの型群
         */
        public DOFType[] getInputParameters() {
            // 保存変数から取り出し
            return this.inputParameters;
        }

        /**
         * 当定数のメソッドの関数出力パラメーター値の型を返します。
         * 
         * @return outputParameters 関数出力パラメーターの型群
         */
        public DOFType[] getOutputParameters() {
            // 保存変数から取り出し
            return this.outputParameters;
        }
    }

    /**
     * エクセプションを列挙しています。
     */
    public static enum Exception {

        /** 未定義のモード。 **/
        UNKNOWN_MODE(5, new DOFType[] {}),

        /** 風向の上下方向値が下限 or 上限の範囲外。 */
        OUT_OF_RANGE(6, new DOFType[] {}),
        
        /** 位置が指定されていない。 */
        POSTION_NOT_SPECIFIED(7, new DOFType[] {});

        /**
         * エクセプションのID値を保存する変数です。
         */
        private int itemID;

        /**
         * エクセプションの関数パラメーター値の型を保存する変数です。
         */
        private DOFType[] parameters;

        /**
         * コンストラクター。
         * 保存変数にそれぞれを保存します。
         * 
         * @param itemID エクセプションのタイプid
         * @param parameters 関数パラメーター値の型
         */
        Exception(int itemID, DOFType[] parameters) {
            // 保存変数に格納
            this.itemID = itemID;
            // Every exception here is declared with an empty array, so none carries extra data.
            this.parameters = parameters;
        }

        /**
         * 当定数のエクセプションのID値を返します。
         * 
         * @return itemID エクセプションのID値
         */
        public int getItemID() {
            // 保存変数から取り出し
            return this.itemID;
        }

        /**
         * 当定数のエクセプションの関数パラメーター値の型を返します。
         * 
         * @return parameters 関数パラメーターの型群
         */
        public DOFType[] getParameters() {
            // 保存変数から取り出し
            return this.parameters;
        }
    }

    /**
     * コンストラクター。
     */
    public ACAirFlowVerticalPosition() {
        // Each instance parses INTERFACE_ID and builds a new DOFInterface. It adds the three
        // properties, the one method and the three exceptions in the order the enums declare them.
        // The result is stored for later lookups.
        DOFInterfaceID dofInterfaceID = DOFInterfaceID.create(INTERFACE_ID);
        // DOF APIでインターフェイスを生成。
        DOFInterface dofInterface =
            new DOFInterface.Builder(dofInterfaceID).addProperty(
                Property.AIR_FLOW_VERTICAL_DIRECTION_MODE.getItemID(),
                Property.AIR_FLOW_VERTICAL_DIRECTION_MODE.isWritable(),
                Property.AIR_FLOW_VERTICAL_DIRECTION_MODE.isReadable(),
                Property.AIR_FLOW_VERTICAL_DIRECTION_MODE.getDOFType()).addProperty(
                Property.MAXIMUM_PREDEFINED_POSITION_MODE.getItemID(),
                Property.MAXIMUM_PREDEFINED_POSITION_MODE.isWritable(),
                Property.MAXIMUM_PREDEFINED_POSITION_MODE.isReadable(),
                Property.MAXIMUM_PREDEFINED_POSITION_MODE.getDOFType()).addProperty(
                Property.PREDEFINED_POSITION.getItemID(),
                Property.PREDEFINED_POSITION.isWritable(),
                Property.PREDEFINED_POSITION.isReadable(),
                Property.PREDEFINED_POSITION.getDOFType()).addMethod(
                Method.SET_AIR_FLOW_POSITION.getItemID(),
                Method.SET_AIR_FLOW_POSITION.getInputParameters(),
                Method.SET_AIR_FLOW_POSITION.getOutputParameters()).addException(
                Exception.UNKNOWN_MODE.getItemID(), Exception.UNKNOWN_MODE.getParameters()).addException(
                Exception.OUT_OF_RANGE.getItemID(), Exception.OUT_OF_RANGE.getParameters()).addException(
                Exception.POSTION_NOT_SPECIFIED.getItemID(), Exception.POSTION_NOT_SPECIFIED.getParameters()).build();
        // DOFInterfaceを保存。
        setDOFInterface(dofInterface);
    }

}
