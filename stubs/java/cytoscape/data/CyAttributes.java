// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package cytoscape.data;

import java.util.List;

/** One attribute table (nodes, edges or networks): values by identifier and attribute name. */
public interface CyAttributes {
	/** Null when absent (the typed getters too). */
	Object getAttribute(String id, String name);

	String getStringAttribute(String id, String name);

	Boolean getBooleanAttribute(String id, String name);

	Integer getIntegerAttribute(String id, String name);

	Double getDoubleAttribute(String id, String name);

	/** An ArrayList copy of the stored list. */
	List getListAttribute(String id, String name);

	void setAttribute(String id, String name, String value);

	void setAttribute(String id, String name, Boolean value);

	void setAttribute(String id, String name, Integer value);

	void setAttribute(String id, String name, Double value);

	void setListAttribute(String id, String name, List list);

	boolean hasAttribute(String id, String name);

	boolean deleteAttribute(String id, String name);

	/** Deletes the attribute for all identifiers; false when it does not exist. */
	boolean deleteAttribute(String name);

	String[] getAttributeNames();

	void setUserVisible(String name, boolean visible);

	void setUserEditable(String name, boolean editable);
}
