#!/usr/bin/env bash
# Starts the data-server stand-in on loopback with the sample data, then the host stand-in with the
# plug-in loaded, pointed at that server, and the example network. Run `mvn -B -q compile` first.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
cp="target/classes:$(cat target/classpath.txt)"
port=${DG_PORT:-8765}
java -cp "$cp" dataserver.DataServer "$port" stubs/data &
server=$!
trap 'kill $server' EXIT
sleep 1
mkdir -p target/hostconfig
java -cp "$cp" -Ddg.url="http://127.0.0.1:$port/" -Dhost.configDir=target/hostconfig \
	cytoscape.HostLauncher --plugin brataRa.DGMenu stubs/example.sif
