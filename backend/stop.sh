#!/usr/bin/env bash
# Stops what start.sh started, by their process ids, and removes the throwaway PostgreSQL cluster.
set -u
run=$(cd "$(dirname "$0")" && pwd)/.run
stop() {
    kill -INT "$1" 2>/dev/null || return 0
    for _ in $(seq 30); do kill -0 "$1" 2>/dev/null || return 0; sleep 1; done
    kill -KILL "$1" 2>/dev/null
}
[ -f "$run/parse-server.pid" ] && stop "$(cat "$run/parse-server.pid")"
if [ -f "$run/pgdata" ]; then
    data=$(cat "$run/pgdata")
    [ -f "$data/postmaster.pid" ] && stop "$(head -n 1 "$data/postmaster.pid")"
    rm -rf "$data"
fi
rm -rf "$run"
