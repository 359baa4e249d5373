// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.view;

import giny.model.Edge;

public interface EdgeView {
	Edge getEdge();

	void clearBends();

	Bend getBend();

	void setLineType(int type);

	void updateEdgeView();
}
