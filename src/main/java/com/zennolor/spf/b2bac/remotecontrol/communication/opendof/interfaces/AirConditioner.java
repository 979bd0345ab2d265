/*
 * Describes one air-conditioner interface for OpenDOF. Enums hold the item ID, access flags and
 * value type of each property, method and exception. The constructor feeds each of these into a
 * DOFInterface.Builder and stores the built interface through setDOFInterface. Callers read item
 * IDs and types from the enum getters, then look up the matching DOFInterface entries through the
 * inherited getters.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces;

import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFType;
import org.opendof.core.oal.value.DOFBoolean;
import org.opendof.core.oal.value.DOFFloat32;

public class AirConditioner
	extends BaseOpenDOFInterface
{
	private static final String INTERFACE_ID = "[1:{0232}]";

	public enum Type
	{
		POWER(DOFBoolean.TYPE),
		OPERATION_MODE(DOFObjectID.TYPE),
		TEMPERATURE(DOFFloat32.TYPE),
		/**
		 * Wraps TEMPERATURE's type so the value may also be null. This works only because
		 * TEMPERATURE is declared above it, since enum constants are created in declaration order
		 * and an earlier one must already exist to be read here.
		 */
		NULLABLE_TEMPERATURE(new DOFType.Nullable(TEMPERATURE.getDOFType())),
		;

		private DOFType type;

		Type(DOFType type)
		{
			this.type = type;
		}

		public DOFType getDOFType()
		{
			return type;
		}

		/**
		 * Each mode turns its identifier string into a DOFObjectID once, when the enum is
		 * initialised. These are values of the DOFObjectID kind that OPERATION_MODE declares.
		 */
		public static enum OperationMode
		{
			AUTO("[128:{F5E33E7A23F74128B9AAD6BCC9D6DE36}]"),
			COOLER("[128:{1EEB1B702926436A935E08253A815215}]"),
			HEATER("[128:{C42355E32E8642CC9D2CE576E7BE1D95}]"),
			FAN("[128:{0622F59581E44283B3234F6A9E94D5BC}]"),
			DEHUMIDIFIER("[128:{AC958DC7BF824D86A52F2BA292328A2A}]"),
			HUMIDIFIER("[128:{5B8A98363A424BD293FB0A7BF1E53B02}]"),
			;

			private DOFObjectID dofObjectID;

			OperationMode(String oid)
			{
				dofObjectID = DOFObjectID.create(oid);
			}

			public DOFObjectID getDOFObjectID()
			{
				return dofObjectID;
			}
		}
	}

	/**
	 * Constructor arguments run item ID, writable, readable, type. POWER and ACTUAL_OPERATION_MODE
	 * are read-only, while DESIRED_OPERATION_MODE and the nullable TARGET_TEMPERATURE can also be
	 * written.
	 */
	public enum Property
	{
		POWER(1, false, true, Type.POWER.getDOFType()),
		ACTUAL_OPERATION_MODE(2, false, true, Type.OPERATION_MODE.getDOFType()),
		DESIRED_OPERATION_MODE(3, true, true, Type.OPERATION_MODE.getDOFType()),
		TARGET_TEMPERATURE(4, true, true, Type.NULLABLE_TEMPERATURE.getDOFType()),
		;

		private int itemID;
		private boolean isWritable;
		private boolean isReadable;
		private DOFType type;

		Property(int itemID, boolean isWritable, boolean isReadable, DOFType type)
		{
			this.itemID = itemID;
			this.isWritable = isWritable;
			this.isReadable = isReadable;
			this.type = type;
		}

		public int getItemID()
		{
			return itemID;
		}

		public boolean isWritable()
		{
			return isWritable;
		}

		public boolean isReadable()
		{
			return isReadable;
		}

		public DOFType getDOFType()
		{
			return type;
		}
	}

	public enum Method
	{
		/**
		 * Because the POWER property is not writable, power is switched through this method, which
		 * takes one boolean and returns nothing.
		 */
		POWER(5, new DOFType[]{ Type.POWER.getDOFType() }, new DOFType[] {}),
		;

		private int itemID;
		private DOFType[] inputParameters;
		private DOFType[] outputParameters;

		Method(int itemID, DOFType[] inputParameters, DOFType[] outputParameters)
		{
			this.itemID = itemID;
			this.inputParameters = inputParameters;
			this.outputParameters = outputParameters;
		}

		public int getItemID()
		{
			return itemID;
		}

		public DOFType[] getInputParameters()
		{
			return inputParameters;
		}

		public DOFType[] getOutputParameters()
		{
			return outputParameters;
		}
	}

	/**
	 * Item IDs continue after the method's 5, so properties 1 to 4, method 5 and exceptions 6 and
	 * 7 each carry a different ID. Neither exception carries parameters.
	 */
	public enum Exception
	{
		UNSUPPORTED_MODE(6, new DOFType[] {}),
		OUT_OF_RANGE(7, new DOFType[] {}),
		;

		private int itemID;
		private DOFType[] parameters;

		Exception(int itemID, DOFType[] parameters)
		{
			this.itemID = itemID;
			this.parameters = parameters;
		}

		public int getItemID()
		{
			return itemID;
		}

		public DOFType[] getParameters()
		{
			return parameters;
		}
	}

	public AirConditioner()
	{
		DOFInterfaceID dofInterfaceID = DOFInterfaceID.create(INTERFACE_ID);

		// Each enum constant is registered here by hand. A constant added to an enum stays out of
		// the built interface until a matching builder call is added.
		DOFInterface dofInterface = new DOFInterface.Builder(dofInterfaceID)
				.addProperty(Property.POWER.getItemID(), Property.POWER.isWritable(), Property.POWER.isReadable(), Property.POWER.getDOFType())
				.addProperty(Property.ACTUAL_OPERATION_MODE.getItemID(), Property.ACTUAL_OPERATION_MODE.isWritable(), Property.ACTUAL_OPERATION_MODE.isReadable(), Property.ACTUAL_OPERATION_MODE.getDOFType())
				.addProperty(Property.DESIRED_OPERATION_MODE.getItemID(), Property.DESIRED_OPERATION_MODE.isWritable(), Property.DESIRED_OPERATION_MODE.isReadable(), Property.DESIRED_OPERATION_MODE.getDOFType())
				.addProperty(Property.TARGET_TEMPERATURE.getItemID(), Property.TARGET_TEMPERATURE.isWritable(), Property.TARGET_TEMPERATURE.isReadable(), Property.TARGET_TEMPERATURE.getDOFType())
				.addMethod(Method.POWER.getItemID(), Method.POWER.getInputParameters(), Method.POWER.getOutputParameters())
				.addException(Exception.UNSUPPORTED_MODE.getItemID(), Exception.UNSUPPORTED_MODE.getParameters())
				.addException(Exception.OUT_OF_RANGE.getItemID(), Exception.OUT_OF_RANGE.getParameters())
				.build();

		setDOFInterface(dofInterface);
	}
}
