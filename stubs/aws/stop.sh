#!/usr/bin/env bash
# Stops the local stand-in for the AWS services (server.js) started by start.sh with the same DIR.
# Usage: bash stubs/aws/stop.sh DIR
set -uo pipefail

DIR=${1:?usage: stop.sh DIR}
HERE=$(cd "$(dirname "$0")" && pwd)
[ -f "$DIR/pid" ] || exit 0
pid=$(cat "$DIR/pid")
# Only stop the process if it is still our server (the pid may have been reused).
cmd=$( { tr '\0' ' ' <"/proc/$pid/cmdline"; } 2>/dev/null)
if [ -n "$pid" ] && [[ "$cmd" == *"$HERE/server.js $(cd "$DIR" && pwd) "* ]]; then
  kill "$pid" 2>/dev/null
  for _ in $(seq 50); do
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.1
  done
  kill -9 "$pid" 2>/dev/null
fi
rm -f "$DIR/pid" "$DIR/addr"
exit 0
