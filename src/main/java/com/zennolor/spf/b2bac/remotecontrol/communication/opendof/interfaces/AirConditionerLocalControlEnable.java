/*
 * Describes an OpenDOF interface made of six boolean flags, each readable and writable, one per
 * control area: power, operation mode, temperature, air flow volume, air flow direction and eco
 * mode. It also declares one exception and no methods. The constructor passes each flag's item ID,
 * access bits and type to DOFInterface.Builder. It then stores the result in the base class so
 * callers can look entries up by item ID.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces;

import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFType;
import org.opendof.core.oal.value.DOFBoolean;

public class AirConditionerLocalControlEnable
	extends BaseOpenDOFInterface
{
	private static final String INTERFACE_ID = "[3:{5046000A}]";

	/**
	 * A single FLAG type shared by every property below. It has no nullable wrapper, so null is
	 * not part of the declared type, unlike the nullable types in the other two interfaces.
	 */
	public enum Type
	{
		FLAG(DOFBoolean.TYPE),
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
	}

	/**
	 * Item IDs run 1 to 6 in declaration order, and each flag is both writable and readable.
	 */
	public enum Property
	{
		POWER_CONTROL_ENABLE(1, true, true, Type.FLAG.getDOFType()),
		OPERATION_MODE_CONTROL_ENABLE(2, true, true, Type.FLAG.getDOFType()),
		TEMPERATURE_CONTROL_ENABLE(3, true, true, Type.FLAG.getDOFType()),
		AIR_FLOW_VOLUME_CONTROL_ENABLE(4, true, true, Type.FLAG.getDOFType()),
		AIR_FLOW_DIRECTION_CONTROL_ENABLE(5, true, true, Type.FLAG.getDOFType()),
		ECO_MODE_CONTROL_ENABLE(6, true, true, Type.FLAG.getDOFType()),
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

	/**
	 * Declares no constants, so the constructor adds no methods to the builder.
	 */
	public enum Method
	{
		;
	}

	public enum Exception
	{
		/**
		 * Takes ID 7, the next free ID after the six properties, and carries no parameters.
		 */
		CANNOT_BE_ENABLED(7, new DOFType[] {}),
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

	public AirConditionerLocalControlEnable()
	{
		DOFInterfaceID dofInterfaceID = DOFInterfaceID.create(INTERFACE_ID);

		// Registration is spelled out per constant. Adding a Property or Exception constant also
		// needs a matching addProperty or addException call here, or it is left out of the built
		// interface.
		DOFInterface dofInterface = new DOFInterface.Builder(dofInterfaceID)
				.addProperty(Property.POWER_CONTROL_ENABLE.getItemID(), Property.POWER_CONTROL_ENABLE.isWritable(), Property.POWER_CONTROL_ENABLE.isReadable(), Property.POWER_CONTROL_ENABLE.getDOFType())
				.addProperty(Property.OPERATION_MODE_CONTROL_ENABLE.getItemID(), Property.OPERATION_MODE_CONTROL_ENABLE.isWritable(), Property.OPERATION_MODE_CONTROL_ENABLE.isReadable(), Property.OPERATION_MODE_CONTROL_ENABLE.getDOFType())
				.addProperty(Property.TEMPERATURE_CONTROL_ENABLE.getItemID(), Property.TEMPERATURE_CONTROL_ENABLE.isWritable(), Property.TEMPERATURE_CONTROL_ENABLE.isReadable(), Property.TEMPERATURE_CONTROL_ENABLE.getDOFType())
				.addProperty(Property.AIR_FLOW_VOLUME_CONTROL_ENABLE.getItemID(), Property.AIR_FLOW_VOLUME_CONTROL_ENABLE.isWritable(), Property.AIR_FLOW_VOLUME_CONTROL_ENABLE.isReadable(), Property.AIR_FLOW_VOLUME_CONTROL_ENABLE.getDOFType())
				.addProperty(Property.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getItemID(), Property.AIR_FLOW_DIRECTION_CONTROL_ENABLE.isWritable(), Property.AIR_FLOW_DIRECTION_CONTROL_ENABLE.isReadable(), Property.AIR_FLOW_DIRECTION_CONTROL_ENABLE.getDOFType())
				.addProperty(Property.ECO_MODE_CONTROL_ENABLE.getItemID(), Property.ECO_MODE_CONTROL_ENABLE.isWritable(), Property.ECO_MODE_CONTROL_ENABLE.isReadable(), Property.ECO_MODE_CONTROL_ENABLE.getDOFType())
				.addException(Exception.CANNOT_BE_ENABLED.getItemID(), Exception.CANNOT_BE_ENABLED.getParameters())
				.build();

		setDOFInterface(dofInterface);
	}
}
