#!/bin/sh
# Stand-in for the app's backend server: compiles and starts it (JDK 17, no dependencies).
# Port: -Dstub.server.port=N (pass JAVA_OPTS) or env STUB_SERVER_PORT; default 18080.
set -e
cd "$(dirname "$0")/../.."
rm -rf target/stub-server
javac -nowarn -d target/stub-server stubs/server/src/stubserver/*.java
exec java -Djava.awt.headless=true $JAVA_OPTS -cp target/stub-server stubserver.Main
