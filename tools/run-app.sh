#!/usr/bin/env bash
# Starts the stub servers or the app, from the compiled test class path (builds it first).
#   tools/run-app.sh servers                 the stub HTTP, IM and chat-room servers (Ctrl-C stops them)
#   tools/run-app.sh app [--data FOLDER]     the app under Robolectric, driven from standard input
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
cd "$root"
what="${1:-app}"; shift || true
if [ -z "${NO_BUILD:-}" ]; then
  flock /tmp/mvn.lock mvn -B -q -o test-compile >&2
fi
# the build writes the test class path (pom.xml, maven-dependency-plugin)
cpfile=target/test-cp.txt
cp="target/test-classes:target/classes:target/aar-test-classes:$(cat "$cpfile")"
props=(-Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native --add-opens java.base/java.io=ALL-UNNAMED)
case "$what" in
  servers) exec java "${props[@]}" -cp "$cp" com.weldabex.stubserver.StubServers "$@" ;;
  app)     exec java "${props[@]}" -cp "$cp" com.weldabex.driver.Driver "$@" ;;
  *) echo "usage: tools/run-app.sh servers | app [--data FOLDER]" >&2; exit 2 ;;
esac
