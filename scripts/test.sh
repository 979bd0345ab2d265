#!/usr/bin/env bash
# Builds the project and runs every test, after preparing what the tests need.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh
bash scripts/cassandra.sh
mvn -B test -Dspf.db.url="jdbc:postgresql://127.0.0.1:5432/${SPF_DB:-spfcomdb}" -Dspf.rdb.dbname="${SPF_DB:-spfcomdb}" "$@"
