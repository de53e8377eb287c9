#!/usr/bin/env bash
# Builds the app and runs its tests against Prosody and the API stand-in on loopback.
set -uo pipefail
cd "$(dirname "$0")/.."
bash scripts/servers.sh start || exit 1
trap 'bash scripts/servers.sh stop' EXIT
mvn -B test "$@"
