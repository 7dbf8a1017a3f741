#!/bin/bash
# Starts the stand-in service framework of stubs/ (unless something already listens on
# localhost:4442), waits until it answers, then starts the client from this folder.
cd "$(dirname "$0")"
[ -f target/streamtools.jar ] || mvn -q -B package -DskipTests || exit 1
(exec 3<>/dev/tcp/localhost/4442) 2>/dev/null || java stubs/ServiceFramework.java &
for i in $(seq 1 60); do
	(exec 3<>/dev/tcp/localhost/4442) 2>/dev/null && break
	sleep 0.5
done
exec java -jar target/streamtools.jar
