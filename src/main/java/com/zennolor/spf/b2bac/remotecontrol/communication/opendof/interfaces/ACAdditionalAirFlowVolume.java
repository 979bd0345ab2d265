/*
 * Defines one DOF interface, identified by INTERFACE_ID, for a second airflow-volume control. The
 * nested enums hold each item's ID, access flags and DOFTypes: two read-only properties for the
 * mode and a nullable volume, one method, and four parameterless exceptions. The constructor feeds
 * these into DOFInterface.Builder and stores the built interface with setDOFInterface. Accessors
 * can then look properties and exceptions up by item ID through BaseOpenDOFInterface. Each new
 * instance builds its own DOFInterface from the same enum data.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces;

import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFType;
import org.opendof.core.oal.value.DOFUInt8;

/**
 * 風量調整2用インターフェースをOpenDOFのAPIを使って定義しています。
 * 
 */
public class ACAdditionalAirFlowVolume extends BaseOpenDOFInterface {
    
    /** 風量調整2用interfaceID */
    private static final String INTERFACE_ID = "[1:{01000041}]";
    
    /**
     * DOF types shared by the property and method definitions below. NULLABLE_AIR_FLOW_VOLUME is
     * built from AIR_FLOW_VOLUME's type, so it relies on AIR_FLOW_VOLUME being declared earlier in
     * this enum.
     */
    public enum Type {
        /**
         * グローバル型定義
         * AirFlowMode 風の吹き出しモード
         * */
        AIR_FLOW_MODE(DOFObjectID.TYPE),

        /** 風量値 0～255 */
        AIR_FLOW_VOLUME(DOFUInt8.TYPE),

        /** NULL許可の風量値 */
        NULLABLE_AIR_FLOW_VOLUME(new DOFType.Nullable(AIR_FLOW_VOLUME.getDOFType()));

        /**
         * Set once per constant by the constructor and never changed afterwards.
         */
        private DOFType type;

        Type(DOFType type) {
            this.type = type;
        }

        /**
         * Returns the type that Property and Method pass on to the builder, e.g.
         * NULLABLE_AIR_FLOW_VOLUME for the volume property and the second method input.
         */
        public DOFType getDOFType() {
            return type;
        }

        /**
         * DOFObjectID constants whose type matches AIR_FLOW_MODE's DOFObjectID.TYPE.
         */
        public enum AirFlowMode {

            /** 自動のモード。 */
            AUTO("[127:{C000400100}]"),

            /** 手動で風量指定モード。 */
            MANUAL("[127:{C000400101}]");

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
                // The string is parsed once, when the enum is initialized, so every later call
                // returns the same DOFObjectID instance.
                this.dofObjectID = DOFObjectID.create(oid);
            }

            /**
             * 保存されている定数を返します。
             * 
             * @return dofObjectID 本定数のDOFObjectID
             */
            public DOFObjectID getDOFObjectID() {
                return dofObjectID;
            }
        }
    }
    
    /**
     * Both properties are declared read-only; in this interface only the SET_AIR_FLOW method takes
     * values from the caller.
     */
    public enum Property {

        /** 吹き出しモードプロパティ */
        AIR_FLOW_MODE(1,
            false, // Setなし。
            true, // Getのみ。
            Type.AIR_FLOW_MODE.getDOFType()),

        /** 風量値プロパティ */
        AIR_FLOW_VOLUME(2,
            false, // Setなし。
            true, // Getのみ。
            Type.NULLABLE_AIR_FLOW_VOLUME.getDOFType());

        private int itemID;
        private boolean isWritable;
        private boolean isReadable;
        private DOFType type;

        /**
         * Parameter order matches the arguments the constructor passes to
         * DOFInterface.Builder.addProperty: item ID, writable, readable, type.
         */
        Property(int itemID, boolean isWritable, boolean isReadable, DOFType type) {
            this.itemID = itemID;
            this.isWritable = isWritable;
            this.isReadable = isReadable;
            this.type = type;
        }

        /**
         * Item IDs in this file are 1 and 2 for properties, 3 for the method and 4 to 7 for
         * exceptions, with no repeats.
         */
        public int getItemID() {
            return itemID;
        }

        public boolean isWritable() {
            return isWritable;
        }

        public boolean isReadable() {
            return isReadable;
        }

        public DOFType getDOFType() {
            return type;
        }

    }

    /**
     * The inputs are, in order, the mode object ID and a volume that may be null; the empty output
     * array declares no return values.
     */
    public enum Method {

        /** 風量の調整を行います 。 */
        SET_AIR_FLOW(
            3,
            new DOFType[] {
                Type.AIR_FLOW_MODE.getDOFType(),
                Type.NULLABLE_AIR_FLOW_VOLUME.getDOFType()},
            new DOFType[] {});

        private int itemID;
        private DOFType[] inputParameters;
        private DOFType[] outputParameters;

        Method(int itemID, DOFType[] inputParameters, DOFType[] outputParameters) {
            this.itemID = itemID;
            this.inputParameters = inputParameters;
            this.outputParameters = outputParameters;
        }

        public int getItemID() {
            return itemID;
        }

        /**
         * Returns the stored array itself, so changing its elements changes what any later build
         * of this interface receives.
         */
        public DOFType[] getInputParameters() {
            return inputParameters;
        }

        public DOFType[] getOutputParameters() {
            return outputParameters;
        }

    }

    /**
     * All four exceptions carry no parameters; registering them lets an accessor match a
     * provider's interface exception by item ID.
     */
    public enum Exception {

        /** 風量が指定されていない。 */
        VOLUME_NOT_SPECIFIED(4, new DOFType[] {}),

        /** 風量を指定できない。 */
        VOLUME_CANNOT_BE_SPECIFIED(5, new DOFType[] {}),

        /** 風量が範囲外。 */
        VOLUME_OUT_OF_RANGE(6, new DOFType[] {}),

        /** 未定義のモード。 **/
        UNKNOWN_MODE(7, new DOFType[] {});

        private int itemID;
        private DOFType[] parameters;

        Exception(int itemID, DOFType[] parameters) {
            this.itemID = itemID;
            this.parameters = parameters;
        }

        /**
         * The ID is passed to addException in the constructor and can be used to look the
         * exception up again on the built interface.
         */
        public int getItemID() {
            return itemID;
        }

        public DOFType[] getParameters() {
            return parameters;
        }

    }

    /**
     * コンストラクター。
     */
    public ACAdditionalAirFlowVolume() {
        // The interface ID string is parsed here on each construction; the builder chain then adds
        // the properties, then the method, then the exceptions.
        DOFInterfaceID dofInterfaceID = DOFInterfaceID.create(INTERFACE_ID);
        // DOF APIでインターフェイスを生成。
        DOFInterface dofInterface =
            new DOFInterface.Builder(dofInterfaceID).addProperty(Property.AIR_FLOW_MODE.getItemID(),
                Property.AIR_FLOW_MODE.isWritable(), Property.AIR_FLOW_MODE.isReadable(),
                Property.AIR_FLOW_MODE.getDOFType()).addProperty(Property.AIR_FLOW_VOLUME.getItemID(),
                Property.AIR_FLOW_VOLUME.isWritable(), Property.AIR_FLOW_VOLUME.isReadable(),
                Property.AIR_FLOW_VOLUME.getDOFType()).addMethod(Method.SET_AIR_FLOW.getItemID(),
                Method.SET_AIR_FLOW.getInputParameters(), Method.SET_AIR_FLOW.getOutputParameters()).addException(
                Exception.VOLUME_NOT_SPECIFIED.getItemID(), Exception.VOLUME_NOT_SPECIFIED.getParameters()).addException(
                Exception.VOLUME_CANNOT_BE_SPECIFIED.getItemID(),
                Exception.VOLUME_CANNOT_BE_SPECIFIED.getParameters()).addException(
                Exception.VOLUME_OUT_OF_RANGE.getItemID(), Exception.VOLUME_OUT_OF_RANGE.getParameters()).addException(
                Exception.UNKNOWN_MODE.getItemID(), Exception.UNKNOWN_MODE.getParameters()).build();
        // DOFInterfaceを保存。
        setDOFInterface(dofInterface);
    }

}
