#!/usr/bin/env bash
# Creates the PostgreSQL database when missing and applies the schema afresh.
# SPF_DB names another database (default spfcomdb); PostgreSQL runs on 127.0.0.1:5432 with trust auth.
set -euo pipefail
cd "$(dirname "$0")/.."
db="${SPF_DB:-spfcomdb}"
psql=(psql -h 127.0.0.1 -p 5432 -U postgres -v ON_ERROR_STOP=1 -q)
if ! "${psql[@]}" -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$db'" | grep -q 1; then
  "${psql[@]}" -d postgres -c "CREATE DATABASE $db"
fi
"${psql[@]}" -d "$db" -c "DROP SCHEMA IF EXISTS public CASCADE; CREATE SCHEMA public;"
"${psql[@]}" -d "$db" -f 012_dbaccess/src/main/resources/spf-schema.sql
