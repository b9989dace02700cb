#!/usr/bin/env bash
# Starts the app as a user would on this machine: the server stand-in of stubs/server on
# 127.0.0.1:${STUB_PORT:-8099}, then the app in Robolectric from its launcher activity (AppStart),
# printing the screen it shows. Extra arguments go to Maven, e.g. -Dlogin=demo:demo1234
cd "$(dirname "$0")/.."
port=${STUB_PORT:-8099}
mkdir -p target
python3 stubs/server/server.py "$port" > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false \
  -Dapp.args="-Doms.url=http://127.0.0.1:$port/ $*" | grep -v '^\s*$'
