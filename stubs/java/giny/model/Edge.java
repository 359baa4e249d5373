// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.model;

public interface Edge {
	String getIdentifier();

	int getRootGraphIndex();

	Node getSource();

	Node getTarget();

	boolean isDirected();
}
