#!/usr/bin/env bash
# Starts a single-node Cassandra on 127.0.0.1:9160 (native protocol) with data under target/cassandra,
# unless one already listens there, then applies the domain schema afresh.
# The server comes from Maven Central (org.apache.cassandra:cassandra-all), fetched through Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
port=9160
dir="$PWD/target/cassandra"
schema=src/main/resources/domain-schema.cql
mkdir -p "$dir"
cp_file="$dir/classpath.txt"
if [ ! -s "$cp_file" ]; then
  mvn -B -q -f scripts/cassandra/pom.xml dependency:build-classpath -Dmdep.outputFile="$cp_file"
fi
cp=$(cat "$cp_file")
listening() { (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; }
if ! listening; then
  sed "s|@DIR@|$dir|g" scripts/cassandra/cassandra.yaml > "$dir/cassandra.yaml"
  opens=()
  for m in java.base/jdk.internal.misc java.base/jdk.internal.ref java.base/sun.nio.ch \
           java.management.rmi/com.sun.jmx.remote.internal.rmi java.rmi/sun.rmi.registry \
           java.rmi/sun.rmi.server java.sql/java.sql; do
    opens+=(--add-exports "$m=ALL-UNNAMED")
  done
  for m in java.base/java.lang.module java.base/jdk.internal.loader java.base/jdk.internal.ref \
           java.base/jdk.internal.reflect java.base/jdk.internal.math java.base/jdk.internal.module \
           java.base/jdk.internal.util.jar jdk.management/com.sun.management.internal java.base/sun.nio.ch \
           java.base/java.io java.base/java.nio java.base/java.util.concurrent java.base/java.util \
           java.base/java.util.concurrent.atomic java.base/java.lang java.base/java.math \
           java.base/java.lang.reflect java.base/java.net; do
    opens+=(--add-opens "$m=ALL-UNNAMED")
  done
  setsid nohup java -Xms512m -Xmx1g "${opens[@]}" -Dcassandra.config="file://$dir/cassandra.yaml" \
    -Dcassandra-foreground=yes -Dcassandra.jmx.local.port=7199 -Dcassandra.storagedir="$dir" \
    -cp "$cp" org.apache.cassandra.service.CassandraDaemon > "$dir/cassandra.log" 2>&1 &
  for _ in $(seq 1 120); do
    listening && break
    sleep 1
  done
  listening || { tail -30 "$dir/cassandra.log"; echo "Cassandra did not start" >&2; exit 1; }
fi
java -cp "$cp" scripts/cassandra/ApplyCql.java "$port" "$schema" > "$dir/schema.log" 2>&1 \
  || { tail -30 "$dir/schema.log"; exit 1; }
