#!/usr/bin/env bash
# Builds raltaTra.jar and starts the server stand-in in server/, with the jar in server/plugins/, beside the
# update-site stand-in that announces VERSION (default 1.1). Console lines come from standard input.
# Usage: ./start.sh [VERSION]
set -e
cd "$(dirname "$0")"
build=$(mvn -B -q package -DskipTests 2>&1) || { echo "$build"; exit 1; }
mkdir -p server/plugins
cp plugin/target/raltaTra.jar server/plugins/
CP="$PWD/stubs/target/stubs.jar:$PWD/stubs/target/lib/*"
PORT=8765
java -cp "$CP" host.UpdateSite $PORT "${1:-1.1}" "$PWD/plugin/target/raltaTra.jar" &
trap 'kill $!' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do sleep 0.2; done
cd server
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT -cp "$CP" host.ConsoleHost
