#!/bin/bash
# Starts the server stand-in and opens the applet for one object (UUID, first argument) in javaws.
# The server stops when javaws ends. Port: LCAJ_PORT (default 8765). Build first (see README.md).
cd "$(dirname "$0")"
PORT=${LCAJ_PORT:-8765}
UUID=${1:-3f1e8a52-6c0b-4f7e-9a41-0d2b7c5e9a11}
java -Dlcaj.port="$PORT" -jar stubs/lcajserver/target/lcajserver.jar \
    target stubs/jviews/target src/main/resources stubs/lcajserver/web &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do sleep 0.2; done
javaws -Xclearcache
javaws -Xnofork "http://127.0.0.1:$PORT/$UUID.jnlp"
