// Part of the plain stand-in of the host program's API (network-analysis desktop), written from the plug-in's calls.
package giny.model;

public interface Node {
	String getIdentifier();

	int getRootGraphIndex();

	RootGraph getRootGraph();
}
