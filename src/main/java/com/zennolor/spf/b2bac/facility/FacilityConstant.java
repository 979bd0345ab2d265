/*
 * Maps string codes to two enums, the platform code and the controller service status. Each
 * constant overrides getCode, and fromValue scans values() comparing codes, returning null when no
 * code matches.
 */
package com.zennolor.spf.b2bac.facility;

public class FacilityConstant {
	
	/**
	 * Enumeration of M2M Platform code
	 */
	public enum M2MPlatformCode {
		
		OpenDOF{
			@Override
			public String getCode(){
				return "1";
			}
		};
		
		public abstract String getCode();
		
		public static M2MPlatformCode fromValue(String value) {
			for (M2MPlatformCode mType : M2MPlatformCode.values()) {
				if (mType.getCode().equals(value)) {
					return mType;
				}
			}
			return null;
		}
	}
	
	/**
	 * Enumeration of controller service status code
	 */
	public enum ControllerServiceStatus {
		
		DISABLE{
			@Override
			public String getCode(){
				return "1";
			}
		},
		
		ENABLE{
			@Override
			public String getCode(){
				return "2";
			}
		};
		
		public abstract String getCode();
		
		/**
		 * A null value returns null, because equals on a non-null code never matches null.
		 */
		public static ControllerServiceStatus fromValue(String value) {
			for (ControllerServiceStatus mType : ControllerServiceStatus.values()) {
				if (mType.getCode().equals(value)) {
					return mType;
				}
			}
			return null;
		}
	}

}
