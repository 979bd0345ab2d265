#!/usr/bin/env bash
# Builds the project and runs every test, after preparing what the tests need.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/db-setup.sh
bash scripts/cassandra.sh
mvn -B test "$@"
