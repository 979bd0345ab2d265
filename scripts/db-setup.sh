#!/usr/bin/env bash
# Creates the PostgreSQL database spfcomdb when missing and applies the schema and its first rows afresh.
# PostgreSQL runs on 127.0.0.1:5432 with trust auth.
set -euo pipefail
cd "$(dirname "$0")/.."
db=spfcomdb
export PGOPTIONS="--client-min-messages=warning"
psql=(psql -h 127.0.0.1 -p 5432 -U postgres -v ON_ERROR_STOP=1 -q)
if ! "${psql[@]}" -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$db'" | grep -q 1; then
  "${psql[@]}" -d postgres -c "CREATE DATABASE $db"
fi
"${psql[@]}" -d "$db" -c "DROP SCHEMA IF EXISTS public, scs CASCADE; CREATE SCHEMA public;"
"${psql[@]}" -d "$db" -f src/main/resources/spf-schema.sql
"${psql[@]}" -d "$db" -f src/main/resources/spf-data.sql
# The login ServiceConfig.RDB_USERNAME names (as written) writes scs.auth_info_data; trust auth ignores its password.
user='"<RDB_USERNAME>"'
if ! "${psql[@]}" -d postgres -tAc "SELECT 1 FROM pg_roles WHERE rolname = '<RDB_USERNAME>'" | grep -q 1; then
  "${psql[@]}" -d postgres -c "CREATE ROLE $user LOGIN"
fi
"${psql[@]}" -d "$db" -c "GRANT USAGE ON SCHEMA scs TO $user; GRANT SELECT, INSERT, UPDATE, DELETE ON ALL TABLES IN SCHEMA scs TO $user;"
