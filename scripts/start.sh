#!/usr/bin/env bash
# Starts Prosody and the API stand-in, then runs the app from its launcher under Robolectric and
# prints each screen it reaches. --registered: this device is already known to the API.
# --seconds N: how long the app runs (default 20).
set -uo pipefail
cd "$(dirname "$0")/.."
registered=false
seconds=20
while [ $# -gt 0 ]; do
  case "$1" in
    --registered) registered=true ;;
    --seconds) seconds=$2; shift ;;
  esac
  shift
done
bash scripts/servers.sh start || exit 1
trap 'bash scripts/servers.sh stop' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false \
  -Dstart.registered=$registered -Dstart.seconds=$seconds 2>&1 | grep -v -E '^(WARNING|\[INFO\]|\[Robolectric\])'
