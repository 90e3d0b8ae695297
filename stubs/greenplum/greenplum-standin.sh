#!/usr/bin/env bash
# STAND-IN, not Greenplum: starts a private PostgreSQL cluster from Debian's packages on localhost and
# makes its test database present itself as Greenplum (see greenplum-standin.sql), so that the driver's
# tests, its example and a user can run against it. Idempotent.
#   usage: greenplum-standin.sh start|stop|status
# Settings (environment): GP_PORT (55432), GP_DATABASE (gptest), GP_USER (gpuser), GP_PASSWORD (gppass),
# GP_DATA (data folder, default /tmp/greenplum-standin-$GP_PORT).
set -euo pipefail
PORT="${GP_PORT:-55432}"
DB="${GP_DATABASE:-gptest}"
DBUSER="${GP_USER:-gpuser}"
DBPASS="${GP_PASSWORD:-gppass}"
DATA="${GP_DATA:-/tmp/greenplum-standin-$PORT}"
HERE="$(cd "$(dirname "$0")" && pwd)"
BIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
[ -x "$BIN/initdb" ] || { echo "PostgreSQL server binaries not found: apt-get install postgresql" >&2; exit 1; }

as_pg() {  # run as the postgres user when started as root
  if [ "$(id -u)" = 0 ]; then su postgres -s /bin/bash -c "$(printf '%q ' "$@")"; else "$@"; fi
}
psql_admin() { as_pg "$BIN/psql" -h "$DATA" -p "$PORT" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }

start() {
  if [ ! -f "$DATA/PG_VERSION" ]; then
    mkdir -p "$DATA"
    [ "$(id -u)" = 0 ] && chown postgres: "$DATA"
    as_pg "$BIN/initdb" -D "$DATA" -U postgres --auth-local=trust --auth-host=md5 -E UTF8 --locale=C.UTF-8 >/dev/null
    cat >> "$DATA/postgresql.conf" <<CONF
listen_addresses = 'localhost'
port = $PORT
unix_socket_directories = '$DATA'
password_encryption = md5
CONF
  fi
  if ! as_pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
    as_pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w start >/dev/null
  fi
  psql_admin -d postgres -v user="$DBUSER" -v pass="$DBPASS" -v db="$DB" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN', :'user') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user')\gexec
ALTER ROLE :"user" PASSWORD :'pass';
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'user') WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db')\gexec
SQL
  psql_admin -d "$DB" -v db="$DB" -f "$HERE/greenplum-standin.sql"
  echo "Greenplum stand-in listening on localhost:$PORT (database $DB, user $DBUSER)"
}

case "${1:-start}" in
  start) start ;;
  stop) as_pg "$BIN/pg_ctl" -D "$DATA" -m fast stop ;;
  status) as_pg "$BIN/pg_ctl" -D "$DATA" status ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
