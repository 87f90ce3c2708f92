#!/bin/sh
# Starts the app's two servers on loopback, in the background: Prosody (chat, config prosody.cfg.lua)
# and the backend replacement (server.py). Waits until both answer, writes their pids to the run dir.
# Usage: start.sh [RUN_DIR]   (default: <repo>/target/servers). Extra backend options may be given in
# ZENMETRO_BACKEND_ARGS (e.g. "--latest-version 2"). stop.sh [RUN_DIR] stops both.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
REPO=$(cd "$HERE/../.." && pwd)
RUN=${1:-$REPO/target/servers}
mkdir -p "$RUN"
RUN=$(cd "$RUN" && pwd)
"$HERE/stop.sh" "$RUN" >/dev/null 2>&1 || true
# Each start begins with empty stores (backend state and XMPP accounts go together);
# ZENMETRO_KEEP_STATE=1 keeps those of the last run.
[ -n "$ZENMETRO_KEEP_STATE" ] || rm -rf "$RUN/backend" "$RUN/prosody"
mkdir -p "$RUN/prosody/data" "$RUN/backend"
export ZENMETRO_PROSODY_DIR="$RUN/prosody"
PORT=$(sed -n 's|.*<string name="base_url">http://[^:<]*:\([0-9]*\).*|\1|p' "$REPO/src/main/res/values/config.xml")
PORT=${PORT:-8686}

answers() {  # $1 = what: xmpp or http
    python3 - "$1" "$PORT" <<'PY'
import socket, sys
what, port = sys.argv[1], int(sys.argv[2])
try:
    s = socket.create_connection(("127.0.0.1", 5222 if what == "xmpp" else port), timeout=2)
    s.sendall(b"<?xml version='1.0'?><stream:stream to='localhost' xmlns='jabber:client' "
              b"xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" if what == "xmpp" else
              b"POST /mobile/v3.0/doctor/checktoken HTTP/1.0\r\nContent-Length: 0\r\n\r\n")
    data = b""
    while b"features" not in data and b'"code"' not in data:
        chunk = s.recv(4096)
        if not chunk:
            break
        data += chunk
    sys.exit(0 if b"features" in data or b'"code"' in data else 1)
except OSError:
    sys.exit(1)
PY
}

# Debian's own prosody service (if the package started it) holds port 5222: stop it first.
if answers xmpp; then
    echo "port 5222 is taken; stopping the system prosody service" >&2
    service prosody stop >/dev/null 2>&1 || true
    answers xmpp && prosodyctl --config /etc/prosody/prosody.cfg.lua stop >/dev/null 2>&1 || true
    if answers xmpp; then
        echo "port 5222 is still taken by another program; stop it and run again" >&2
        exit 1
    fi
fi

prosody --config "$HERE/prosody.cfg.lua" -F > "$RUN/prosody/stdout.log" 2>&1 &
echo $! > "$RUN/prosody.pid"
python3 "$HERE/server.py" --port "$PORT" --data "$RUN/backend" --prosody-dir "$RUN/prosody" \
    $ZENMETRO_BACKEND_ARGS > "$RUN/backend.log" 2>&1 &
echo $! > "$RUN/backend.pid"

i=0
until answers xmpp && answers http; do
    i=$((i + 1))
    if [ $i -ge 150 ] || ! kill -0 "$(cat "$RUN/prosody.pid")" 2>/dev/null || \
            ! kill -0 "$(cat "$RUN/backend.pid")" 2>/dev/null; then
        echo "the servers did not start; see $RUN/backend.log and $RUN/prosody/" >&2
        "$HERE/stop.sh" "$RUN"
        exit 1
    fi
    sleep 0.2
done
echo "Prosody on 127.0.0.1:5222 and the backend on http://127.0.0.1:$PORT (run dir $RUN)"
