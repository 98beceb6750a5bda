package org.beldanor.com.inter.agents.sax.data;

import java.io.Serializable;

/**
 * This serialisable interface defines the one
 * method call parameter. It could be the arguments
 * of a method or the return value of the method.
 * 
 * This behaviour is implemented according to specific
 * protocol.
 * 
 * A CommParameter has :
 * - a type of data
 *   /!\ If the type data is an an array, it MUST be
 *   a string and the string must be automatically
 *   parsed afterward
 * - a value taht is the value representing the parameter
 *   the value is always stored as a String in this method
 * - metaInfo that describe some informations related to the
 *   object extracted
 * 
 */
public interface CommParameter extends Serializable
{
	/**
	 * Type, value and meta information are all strings; callers convert the value according to the
	 * type.
	 */
	public String getTypeData();
	public String getDataValue();
	public String getMetaInfo();
}
