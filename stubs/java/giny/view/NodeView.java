// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.view;

import giny.model.Node;

import java.awt.Paint;

/** Position (centre, in node coordinates) and size of a node in a view. */
public interface NodeView {
	Node getNode();

	double getXPosition();

	double getYPosition();

	void setXPosition(double x);

	void setYPosition(double y);

	double getWidth();

	double getHeight();

	void setSelectedPaint(Paint paint);

	int getDegree();
}
