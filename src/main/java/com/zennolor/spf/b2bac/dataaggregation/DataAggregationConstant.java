/*
 * Defines string-coded enums for distribution group meter types and distribution calculation
 * codes. Each constant overrides getCode to give its short code, and fromValue maps a code back to
 * a constant by scanning values() in declaration order. An unmatched code yields null instead of
 * an exception, so callers must check the result.
 */
package com.zennolor.spf.b2bac.dataaggregation;

public class DataAggregationConstant {
    public enum DistributionGroupMeterType {
        POWER {
            @Override
            public String getCode() {
                return "1";
            }
        },
        GAS {
            @Override
            public String getCode() {
                return "2";
            }
        };

        /**
         * @return the constant matching the given code, or null if none matches
         */
        public static DistributionGroupMeterType fromValue(String meterType) {
            for (DistributionGroupMeterType type : values()) {
                // Calling equals on the constant's code lets a null argument simply fail to match,
                // so fromValue("2") returns GAS and fromValue(null) returns null.
                if (type.getCode().equals(meterType)) {
                    return type;
                }
            }

            return null;
        }

        public abstract String getCode();
    }

    public enum DistributionCalcCode {
        WORKING_TIME {
            @Override
            public String getCode() {
                return "1";
            }
        },
        THERMO_ON {
            @Override
            public String getCode() {
                return "2";
            }
        };

        public abstract String getCode();

        /**
         * @return the constant matching the given code, or null if none matches
         */
        public static DistributionCalcCode fromValue(String code) {
            for (DistributionCalcCode type : values()) {
                if (type.getCode().equals(code)) {
                    return type;
                }
            }

            return null;
        }
    }
}
