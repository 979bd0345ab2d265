#!/usr/bin/env bash
# Runs the library's example (examples/src/main/java/.../FacilityExample.java) from the repository root:
# starts Cassandra (scripts/cassandra.sh), creates the database with its schema when it has none yet
# (scripts/db-setup.sh), builds, and maps ServiceConfig's host names to this machine (scripts/hosts).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/cassandra.sh >&2
if ! psql -h 127.0.0.1 -U postgres -d spfcomdb -tAc "SELECT to_regclass('cstmer_mst')" 2>/dev/null | grep -q cstmer_mst; then
  bash scripts/db-setup.sh >&2
fi
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt >&2
exec java -Djdk.net.hosts.file=scripts/hosts -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.zennolor.spf.b2bac.example.FacilityExample
