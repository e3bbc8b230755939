#!/usr/bin/env bash
# Starts the app's Parse backend on this machine: a throwaway PostgreSQL cluster (Debian's
# postgresql-15) on 127.0.0.1:5433, and parse-server (config.json) on 127.0.0.1:1337, mount /parse.
# Installs what is missing first. Returns once parse-server answers a query that reads the
# database. stop.sh stops both.
set -euo pipefail
cd "$(dirname "$0")"
pg=/usr/lib/postgresql/15/bin
if [ ! -x "$pg/initdb" ] || ! command -v curl >/dev/null || ! command -v npm >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 curl $(command -v npm >/dev/null || echo nodejs npm)
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
bash stop.sh
run=$PWD/.run
mkdir -p "$run"

# PostgreSQL refuses to run as root: as root, it runs as the user postgres.
data=$(mktemp -d /tmp/hindi-grammar-pg.XXXXXX)
as_postgres=()
if [ "$(id -u)" = 0 ]; then
    chown postgres "$data"
    as_postgres=(runuser -u postgres --)
fi
echo "$data" > "$run/pgdata"
"${as_postgres[@]}" "$pg/initdb" -D "$data" -A trust -U postgres >/dev/null
"${as_postgres[@]}" "$pg/pg_ctl" -D "$data" -l "$data/log" -w \
    -o "-p 5433 -k $data -c listen_addresses=127.0.0.1" start >/dev/null
"${as_postgres[@]}" "$pg/psql" -h 127.0.0.1 -p 5433 -U postgres -qc "CREATE DATABASE parse"

PARSE_SERVER_LOGS_FOLDER=$run/logs node node_modules/parse-server/bin/parse-server config.json > "$run/parse-server.log" 2>&1 &
echo $! > "$run/parse-server.pid"
for _ in $(seq 60); do
    if curl -sf -o /dev/null -H "X-Parse-Application-Id: hindi_grammar" -H "X-Parse-Master-Key: hindi_grammar_master" \
        http://127.0.0.1:1337/parse/schemas; then
        echo "parse-server answers on http://127.0.0.1:1337/parse/"
        exit 0
    fi
    sleep 1
done
echo "parse-server did not answer; see $run/parse-server.log" >&2
exit 1
