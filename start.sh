#!/usr/bin/env bash
# Starts the app as a user does, with Robolectric as its host: builds the backend stand-in (stubs/backend) and runs it
# as its own process on 127.0.0.1:443, then the start runner (src/test/java/se/caldevio/android/StartApp.kt), which
# starts the app from its launcher, prints the texts of each screen and writes its PNG under app/target/start/.
# Optional argument: user steps, e.g.  ./start.sh 'tap:Log in;back'  (see StartApp). Maven options: MVN_ARGS (e.g. -o);
# BACKEND_ADDRESS (another loopback address, with MVN_ARGS="-Dbackend.address=... -Dhosts.file=<hosts naming it>").
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q ${MVN_ARGS:-} -pl stubs/backend process-classes
log=stubs/backend/target/backend.log
java -cp "stubs/backend/target/classes:$(cat stubs/backend/target/classpath.txt)" \
  -Dbackend.address=${BACKEND_ADDRESS:-127.0.0.1} -Dbackend.keystore=stubs/backend/target/keys/backend.p12 -Dbackend.data=stubs/backend/data \
  se.caldevio.backend.Backend > "$log" 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null; echo "backend calls:"; grep -- "->" "$log" || true' EXIT
until grep -qs listening "$log"; do
  kill -0 $backend 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.2
done
mvn -B -q ${MVN_ARGS:-} test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="${1:-}"
