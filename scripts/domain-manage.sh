#!/usr/bin/env bash
# Starts domain-manage (com.zennolor.spf.common.securityconfiguration.cl.DomainManage) with the given arguments:
# starts Cassandra first (scripts/cassandra.sh), builds the project when a source is newer than the last build,
# and maps the host names ServiceConfig uses to this machine through the JDK's hosts file setting.
#   bash scripts/domain-manage.sh '[6:formal.spf]' --cassandra --host cassandra-auth.example --keyspace st02_empf \
#     --user cassandra --password cassandra add --authid '[3:node1@spf.example]'
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
bash "$root/scripts/cassandra.sh" >&2
cp_file="$root/target/runtime-classpath.txt"
if [ ! -s "$cp_file" ] || [ -n "$(find "$root" -path "$root/target" -prune -o \( -name '*.java' -o -name pom.xml \) -newer "$cp_file" -print -quit)" ]; then
  (cd "$root" && mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile="$cp_file" >&2)
fi
exec java -Djdk.net.hosts.file="$root/scripts/hosts" -cp "$root/target/classes:$(cat "$cp_file")" \
  com.zennolor.spf.common.securityconfiguration.cl.DomainManage "$@"
