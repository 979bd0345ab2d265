/*
 * Describes an OpenDOF interface with one readable and writable energy-saving flag, plus a FAILED
 * exception and no methods. The constructor builds the DOFInterface from these enum entries and
 * hands it to the base class for lookups.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces;

import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFType;
import org.opendof.core.oal.value.DOFBoolean;

public class EnergySavingMode
	extends BaseOpenDOFInterface
{
	private static final String INTERFACE_ID = "[3:{5046000B}]";

	public enum Type
	{
		FLAG(DOFBoolean.TYPE),
		/**
		 * Must follow FLAG, because enum constants are created in declaration order and FLAG's
		 * type is read here.
		 */
		NULLABLE_FLAG(new DOFType.Nullable(FLAG.getDOFType())),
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

	public enum Property
	{
		/**
		 * Uses the nullable flag type, so null is a valid value for this property alongside true
		 * and false.
		 */
		ENERGY_SAVING_MODE(1, true, true, Type.NULLABLE_FLAG.getDOFType()),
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
		;
	}

	public enum Exception
	{
		/**
		 * Item ID 2 follows the single property's ID 1; the exception carries no parameters.
		 */
		FAILED(2, new DOFType[] {}),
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

	public EnergySavingMode()
	{
		DOFInterfaceID dofInterfaceID = DOFInterfaceID.create(INTERFACE_ID);

		// Only the one property and the one exception are registered. The empty Method enum
		// contributes nothing to the built interface.
		DOFInterface dofInterface = new DOFInterface.Builder(dofInterfaceID)
				.addProperty(Property.ENERGY_SAVING_MODE.getItemID(), Property.ENERGY_SAVING_MODE.isWritable(), Property.ENERGY_SAVING_MODE.isReadable(), Property.ENERGY_SAVING_MODE.getDOFType())
				.addException(Exception.FAILED.getItemID(), Exception.FAILED.getParameters())
				.build();

		setDOFInterface(dofInterface);
	}
}
