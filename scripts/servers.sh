#!/usr/bin/env bash
# Starts (start) or stops (stop) the servers the app talks to, on loopback: Prosody for XMPP and
# the API stand-in (stubs/api/server.py), both over TLS with a certificate made here for each
# start, which target/servers/trust.p12 holds for the tests' JVM (the pom names it). Installs the
# Debian packages the build and runs need.
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=target/servers
API_PORT=${FRIENDSHOW_API_PORT:-8765}
export FRIENDSHOW_XMPP_PORT=${FRIENDSHOW_XMPP_PORT:-5222}

install_packages() {
  local missing=()
  command -v aapt >/dev/null || missing+=(aapt)
  [ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
  command -v prosody >/dev/null || missing+=(prosody)
  if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
  fi
}

wait_port() {
  for _ in $(seq 1 100); do
    (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
    sleep 0.1
  done
  echo "server on port $1 did not start" >&2
  return 1
}

stop() {
  for name in prosody api; do
    if [ -f "$RUN/$name.pid" ]; then
      kill "$(cat "$RUN/$name.pid")" 2>/dev/null || true
      rm -f "$RUN/$name.pid"
    fi
  done
}

start() {
  install_packages
  stop
  rm -rf "$RUN"
  mkdir -p "$RUN/prosody/data"
  export FRIENDSHOW_PROSODY_DIR="$PWD/$RUN/prosody"
  openssl req -x509 -newkey rsa:2048 -nodes -days 7 -subj /CN=ixlarex \
    -addext "subjectAltName=DNS:ixlarex,DNS:conference.ixlarex,IP:127.0.0.1" \
    -keyout "$RUN/prosody/ixlarex.key" -out "$RUN/prosody/ixlarex.crt" 2>/dev/null
  keytool -importcert -noprompt -alias ixlarex -file "$RUN/prosody/ixlarex.crt" \
    -keystore "$RUN/trust.p12" -storetype PKCS12 -storepass friendshow >/dev/null 2>&1
  prosody -F --config "$PWD/stubs/xmpp/prosody.cfg.lua" > "$RUN/prosody.out" 2>&1 &
  echo $! > "$RUN/prosody.pid"
  python3 stubs/api/server.py "$API_PORT" "$RUN/prosody/ixlarex.crt" "$RUN/prosody/ixlarex.key" \
    > "$RUN/api.log" 2>&1 &
  echo $! > "$RUN/api.pid"
  wait_port "$FRIENDSHOW_XMPP_PORT"
  wait_port "$API_PORT"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
