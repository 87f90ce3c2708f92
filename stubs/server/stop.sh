#!/bin/sh
# Stops the two servers that start.sh started (their pids are in the run dir).
# Usage: stop.sh [RUN_DIR]   (default: <repo>/target/servers)
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${1:-$HERE/../../target/servers}
for name in backend prosody; do
    pidfile="$RUN/$name.pid"
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    if kill "$pid" 2>/dev/null; then
        i=0
        while kill -0 "$pid" 2>/dev/null && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
        kill -9 "$pid" 2>/dev/null || true
        echo "stopped $name ($pid)"
    fi
    rm -f "$pidfile"
done
