/*
 * Holds the DOFInterface built by a subclass constructor and forwards lookups of properties,
 * methods and exceptions by item ID to it.
 */
package com.zennolor.spf.b2bac.remotecontrol.communication.opendof.interfaces;

import org.opendof.core.oal.DOFInterface;

public class BaseOpenDOFInterface
{
	/**
	 * Null until a subclass calls setDOFInterface.
	 */
	private DOFInterface dofInterface;

	protected void setDOFInterface(DOFInterface dofInterface)
	{
		this.dofInterface = dofInterface;
	}

	public DOFInterface getDOFInterface()
	{
		return dofInterface;
	}

	public DOFInterface.Property getProperty(int itemID)
	{
		return dofInterface.getProperty(itemID);
	}

	public DOFInterface.Method getMethod(int itemID)
	{
		return dofInterface.getMethod(itemID);
	}

	public DOFInterface.Exception getException(int itemID)
	{
		return dofInterface.getException(itemID);
	}
}
