#!/usr/bin/env bash
# Key pair of the server stand-in (stubs/server) for https://portal.example/, and a trust store
# holding only its certificate (given to the test JVM by javax.net.ssl.trustStore).
# Writes nothing when both files exist, so a stand-in already running keeps matching the store.
set -euo pipefail
KEYTOOL=$1 DIR=$2 PASS=$3
[ -f "$DIR/server.p12" ] && [ -f "$DIR/trust.p12" ] && exit 0
mkdir -p "$DIR"
rm -f "$DIR/server.p12" "$DIR/trust.p12" "$DIR/portal.crt"
"$KEYTOOL" -genkeypair -noprompt -alias portal -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=portal.example" -ext "SAN=dns:portal.example,ip:127.0.0.1" \
  -storetype PKCS12 -keystore "$DIR/server.p12" -storepass "$PASS" -keypass "$PASS"
"$KEYTOOL" -exportcert -rfc -alias portal -keystore "$DIR/server.p12" -storepass "$PASS" -file "$DIR/portal.crt"
"$KEYTOOL" -importcert -noprompt -alias portal -file "$DIR/portal.crt" \
  -storetype PKCS12 -keystore "$DIR/trust.p12" -storepass "$PASS"
