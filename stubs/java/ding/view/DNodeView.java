// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package ding.view;

import giny.model.Node;
import giny.view.NodeView;

import java.awt.Color;
import java.awt.Paint;

/** A node drawn as a box of width x height centred on (x, y), in node coordinates. */
public class DNodeView implements NodeView {
	private final DGraphView view;
	private final Node node;
	private double x;
	private double y;
	private double width = 60;
	private double height = 30;
	private Paint selectedPaint = Color.yellow;

	DNodeView(DGraphView view, Node node) {
		this.view = view;
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	public synchronized double getXPosition() {
		return x;
	}

	public synchronized double getYPosition() {
		return y;
	}

	public synchronized void setXPosition(double x) {
		this.x = x;
	}

	public synchronized void setYPosition(double y) {
		this.y = y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setSelectedPaint(Paint paint) {
		selectedPaint = paint;
	}

	public Paint getSelectedPaint() {
		return selectedPaint;
	}

	/** The node's visible edges. */
	public int getDegree() {
		return view.getNetwork().getDegree(node);
	}
}
