#!/usr/bin/env bash
# Starts the local stand-in for the AWS services the app talks to (server.js: DynamoDB via dynalite,
# S3 via s3rver, Cognito Identity, STS, SNS) in the background and returns once it answers.
#
# Usage: bash stubs/aws/start.sh DIR
# Makes in DIR: key.pem/cert.pem (self-signed, for the AWS host names), truststore.jks (password
# changeit), addr (the 127.0.0.N it listens on), hosts (for -Djdk.net.hosts.file), server.log, pid.
# The server exits by itself when this script's parent process (e.g. the Maven JVM) is gone,
# unless AWS_STUB_KEEP=1.
set -euo pipefail

DIR=${1:?usage: start.sh DIR}
HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$DIR"
DIR=$(cd "$DIR" && pwd)
HOSTS=(
  dynamodb.us-east-1.amazonaws.com
  cognito-identity.us-east-1.amazonaws.com
  sts.amazonaws.com
  sns.us-east-1.amazonaws.com
  s3.amazonaws.com
  taskify-image.s3.amazonaws.com
  taskify-image.s3-us-west-1.amazonaws.com
)

bash "$HERE/stop.sh" "$DIR"

if [ ! -d "$HERE/node_modules" ]; then
  (cd "$HERE" && npm ci --no-audit --no-fund)
fi

# Certificate for every host name, and a Java trust store holding it.
san=$(printf 'DNS:%s,' "${HOSTS[@]}")
rm -f "$DIR/key.pem" "$DIR/cert.pem" "$DIR/truststore.jks"
quiet() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; return 1; }; }
quiet openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=aws-stub" \
  -keyout "$DIR/key.pem" -out "$DIR/cert.pem" -addext "subjectAltName=${san%,}"
quiet keytool -importcert -noprompt -alias aws-stub -file "$DIR/cert.pem" \
  -keystore "$DIR/truststore.jks" -storetype JKS -storepass changeit

# The server picks the first free 127.0.0.N:443 and writes it to DIR/addr once everything answers.
watch=$PPID
[ "${AWS_STUB_KEEP:-}" = 1 ] && watch=0
rm -f "$DIR/addr"
setsid node "$HERE/server.js" "$DIR" "$watch" >"$DIR/server.log" 2>&1 </dev/null &
pid=$!
echo "$pid" >"$DIR/pid"

fail() {
  echo "aws stub: $1; server log:" >&2
  cat "$DIR/server.log" >&2
  bash "$HERE/stop.sh" "$DIR"
  exit 1
}

for _ in $(seq 600); do
  [ -s "$DIR/addr" ] && break
  kill -0 "$pid" 2>/dev/null || fail "server exited"
  sleep 0.1
done
[ -s "$DIR/addr" ] || fail "server did not start within 60 s"
addr=$(cat "$DIR/addr")

{
  echo "127.0.0.1 localhost"
  echo "$addr ${HOSTS[*]}"
} >"$DIR/hosts"

# Check that it answers over TLS with the certificate made above.
code=$(curl -s -o /dev/null -w '%{http_code}' --max-time 10 --cacert "$DIR/cert.pem" \
  --resolve "dynamodb.us-east-1.amazonaws.com:443:$addr" https://dynamodb.us-east-1.amazonaws.com/ || true)
[ "$code" != 000 ] || fail "no answer on https://$addr:443"
echo "aws stub: listening on $addr:443 (pid $pid, dir $DIR)"
