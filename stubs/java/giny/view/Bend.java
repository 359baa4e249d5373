// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.view;

import java.util.List;

public interface Bend {
	/** Keeps a copy of the given points. */
	void setHandles(List points);

	List getHandles();
}
