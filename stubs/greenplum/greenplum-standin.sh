#!/usr/bin/env bash
# STAND-IN, not Greenplum: starts a private PostgreSQL cluster from Debian's packages on localhost and
# makes its test database present itself as Greenplum (see greenplum-standin.sql), so that the driver's
# tests, its example and a user can run against it. Idempotent.
#   usage: greenplum-standin.sh start|stop|status [plain|ssl|kerberos]
# Settings (environment): GP_PORT (55432), GP_DATABASE (gptest), GP_USER (gpuser), GP_PASSWORD (gppass),
# GP_DATA (data folder, default /tmp/greenplum-standin-$GP_PORT).
# Mode ssl (STAND-IN): a second cluster on GP_SSL_PORT (55433), data GP_SSL_DATA (/tmp/greenplum-standin-55433),
#   a self-signed certificate for CN=localhost made at setup time, hostssl-only access for GP_USER, and a trust
#   store for the tests, $GP_SSL_DATA/truststore.p12 (password GP_TRUSTSTORE_PASSWORD, default standin).
# Mode kerberos (STAND-IN): a third cluster on GP_KRB_PORT (55434), data GP_KRB_DATA (/tmp/greenplum-standin-55434),
#   with a private MIT KDC (Debian krb5-kdc, krb5-admin-server) on 127.0.0.1:GP_KDC_PORT (55488) for realm
#   GP_KRB_REALM (STANDIN.TEST), all in $GP_KRB_DATA/kerberos: service principal postgres/localhost (server.keytab),
#   client principal GP_KRB_USER (krbuser, client.keytab), krb5.conf and jaas.conf (entry GreenplumStandIn) for
#   the tests; role GP_KRB_USER logs in with gss (no GSS encryption), role scramuser with scram-sha-256.
set -euo pipefail
MODE="${2:-plain}"
PORT="${GP_PORT:-55432}"
DB="${GP_DATABASE:-gptest}"
DBUSER="${GP_USER:-gpuser}"
DBPASS="${GP_PASSWORD:-gppass}"
DATA="${GP_DATA:-/tmp/greenplum-standin-$PORT}"
case "$MODE" in
  plain) ;;
  ssl) PORT="${GP_SSL_PORT:-55433}"; DATA="${GP_SSL_DATA:-/tmp/greenplum-standin-$PORT}" ;;
  kerberos) PORT="${GP_KRB_PORT:-55434}"; DATA="${GP_KRB_DATA:-/tmp/greenplum-standin-$PORT}" ;;
  *) echo "unknown mode $MODE (plain|ssl|kerberos)" >&2; exit 2 ;;
esac
KRB="$DATA/kerberos"
REALM="${GP_KRB_REALM:-STANDIN.TEST}"
KDC_PORT="${GP_KDC_PORT:-55488}"
KRBUSER="${GP_KRB_USER:-krbuser}"
HERE="$(cd "$(dirname "$0")" && pwd)"
BIN="$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)"
[ -x "$BIN/initdb" ] || { echo "PostgreSQL server binaries not found: apt-get install postgresql" >&2; exit 1; }

as_pg() {  # run as the postgres user when started as root
  if [ "$(id -u)" = 0 ]; then su postgres -s /bin/bash -c "$(printf '%q ' "$@")"; else "$@"; fi
}
psql_admin() { as_pg "$BIN/psql" -h "$DATA" -p "$PORT" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }

setup_ssl() {  # STAND-IN ssl mode: certificate, hostssl access, trust store for the tests
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" -addext "subjectAltName=DNS:localhost" \
    -keyout "$DATA/server.key" -out "$DATA/server.crt" 2>/dev/null
  chmod 600 "$DATA/server.key"
  [ "$(id -u)" = 0 ] && chown postgres: "$DATA/server.key" "$DATA/server.crt"
  printf "ssl = on\nssl_cert_file = 'server.crt'\nssl_key_file = 'server.key'\n" >> "$DATA/postgresql.conf"
  printf 'local all all trust\nhostssl all %s 127.0.0.1/32 md5\nhostssl all %s ::1/128 md5\n' "$DBUSER" "$DBUSER" > "$DATA/pg_hba.conf"
  keytool -importcert -noprompt -alias greenplum-standin -file "$DATA/server.crt" -keystore "$DATA/truststore.p12" \
    -storetype PKCS12 -storepass "${GP_TRUSTSTORE_PASSWORD:-standin}" >/dev/null 2>&1
}

krb_env() { export KRB5_CONFIG="$KRB/krb5.conf" KRB5_KDC_PROFILE="$KRB/kdc.conf"; }

setup_kerberos() {  # STAND-IN kerberos mode: private KDC, principals, keytabs, gss access, client configs
  mkdir -p "$KRB"
  cat > "$KRB/krb5.conf" <<CONF
[libdefaults]
 default_realm = $REALM
 dns_lookup_kdc = false
 dns_lookup_realm = false
 dns_canonicalize_hostname = false
 rdns = false
 udp_preference_limit = 1
[realms]
 $REALM = {
  kdc = 127.0.0.1:$KDC_PORT
 }
[domain_realm]
 localhost = $REALM
CONF
  cat > "$KRB/kdc.conf" <<CONF
[kdcdefaults]
 kdc_listen = 127.0.0.1:$KDC_PORT
 kdc_tcp_listen = 127.0.0.1:$KDC_PORT
[realms]
 $REALM = {
  database_name = $KRB/principal
  key_stash_file = $KRB/stash
  acl_file = $KRB/kadm5.acl
  supported_enctypes = aes256-cts-hmac-sha1-96:normal aes128-cts-hmac-sha1-96:normal
 }
[logging]
 kdc = FILE:$KRB/kdc.log
CONF
  : > "$KRB/kadm5.acl"
  krb_env
  kdb5_util create -s -r "$REALM" -P "$(openssl rand -hex 24)" >/dev/null
  for q in "addprinc -randkey postgres/localhost" "ktadd -k $KRB/server.keytab postgres/localhost" \
           "addprinc -randkey $KRBUSER" "ktadd -k $KRB/client.keytab $KRBUSER"; do
    kadmin.local -r "$REALM" -q "$q" >/dev/null 2>&1
  done
  [ "$(id -u)" = 0 ] && chown postgres: "$KRB/server.keytab"
  cat > "$KRB/jaas.conf" <<CONF
GreenplumStandIn {
  com.sun.security.auth.module.Krb5LoginModule required
  useKeyTab=true keyTab="$KRB/client.keytab" principal="$KRBUSER@$REALM" storeKey=true doNotPrompt=true;
};
CONF
  echo "krb_server_keyfile = '$KRB/server.keytab'" >> "$DATA/postgresql.conf"
  printf '%s\n' 'local all all trust' \
    "hostnogssenc all $KRBUSER 127.0.0.1/32 gss include_realm=0" "hostnogssenc all $KRBUSER ::1/128 gss include_realm=0" \
    'host all scramuser 127.0.0.1/32 scram-sha-256' 'host all scramuser ::1/128 scram-sha-256' \
    'host all all 127.0.0.1/32 md5' 'host all all ::1/128 md5' > "$DATA/pg_hba.conf"
}

start_kdc() {
  krb_env
  if ! { [ -f "$KRB/krb5kdc.pid" ] && kill -0 "$(cat "$KRB/krb5kdc.pid")" 2>/dev/null; }; then
    krb5kdc -P "$KRB/krb5kdc.pid"
  fi
}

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
    [ "$MODE" = ssl ] && setup_ssl
    [ "$MODE" = kerberos ] && setup_kerberos
  fi
  [ "$MODE" = kerberos ] && start_kdc
  if ! as_pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
    as_pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w start >/dev/null
  fi
  psql_admin -d postgres -v user="$DBUSER" -v pass="$DBPASS" -v db="$DB" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN', :'user') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user')\gexec
ALTER ROLE :"user" PASSWORD :'pass';
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'user') WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db')\gexec
SQL
  psql_admin -d "$DB" -v db="$DB" -f "$HERE/greenplum-standin.sql"
  if [ "$MODE" = kerberos ]; then  # STAND-IN: the Kerberos role, and a role the server asks SCRAM of
    psql_admin -d postgres -v krbuser="$KRBUSER" -v pass="$DBPASS" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN', :'krbuser') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'krbuser')\gexec
SELECT 'CREATE ROLE scramuser LOGIN' WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'scramuser')\gexec
SET password_encryption = 'scram-sha-256';
ALTER ROLE scramuser PASSWORD :'pass';
SQL
  fi
  echo "Greenplum stand-in$([ "$MODE" = plain ] || echo " ($MODE)") listening on localhost:$PORT (database $DB, user $DBUSER)"
}

case "${1:-start}" in
  start) start ;;
  stop) as_pg "$BIN/pg_ctl" -D "$DATA" -m fast stop
        if [ -f "$KRB/krb5kdc.pid" ]; then kill "$(cat "$KRB/krb5kdc.pid")" 2>/dev/null || true; rm -f "$KRB/krb5kdc.pid"; fi ;;
  status) as_pg "$BIN/pg_ctl" -D "$DATA" status ;;
  *) echo "usage: $0 start|stop|status [plain|ssl|kerberos]" >&2; exit 2 ;;
esac
