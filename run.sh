#!/usr/bin/env bash
# Starts the application at http://localhost:8080/urp/ with the stand-in servers of stubs/ beside it.
set -e
cd "$(dirname "$0")"
bash setup-db.sh
java stubs/StandIns.java &
trap 'kill $! 2>/dev/null' EXIT
mvn -B jetty:run
