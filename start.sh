#!/usr/bin/env bash
# Starts the program: builds it, starts the cloud stand-in on 127.0.0.1 with the seed file, launches the
# manifest's launcher entry under Robolectric, prints the visible texts of the screen and writes a PNG of it
# (start-output/screen-1.png; after a sign-in, screen-2.png).
# --production starts the production entry, --kds its KDS (food) edition. --scale FILE sets up a serial scale (as the
# production scale settings page does) whose port is FILE (the scale stand-in reads the weight in kg written there, e.g. echo 0.5 > FILE). The app's log goes to start-output/app.log,
# which the logcat stand-in (stubs/bin, first on the PATH) prints.
# --keyscale starts the till's key-scale edition (its key-scale home).
#   bash start.sh [--production | --kds | --keyscale] [--scale FILE] [--account A] [--job-number J --password P]
set -euo pipefail
cd "$(dirname "$0")"
entry=till account="" job="" password="" scale="" port=${CLOUD_PORT:-18080}
while [ $# -gt 0 ]; do
  case $1 in
    --production) entry=production ;;
    --kds) entry=kds ;;
    --keyscale) entry=keyscale ;;
    --scale) scale=$2; shift ;;
    --account) account=$2; shift ;;
    --job-number) job=$2; shift ;;
    --password) password=$2; shift ;;
    *) echo "unknown option $1" >&2; exit 2 ;;
  esac
  shift
done
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" cloud.CloudServer --port "$port" --seed stubs/cloud/seed.json &
server=$!
trap 'kill $server 2>/dev/null' EXIT
mkdir -p start-output
export PATH="$PWD/stubs/bin:$PATH" APP_LOG="$PWD/start-output/app.log"
mvn -B -q surefire:test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.entry="$entry" -Dstart.account="$account" -Dstart.job="$job" -Dstart.password="$password" -Dstart.scale="$scale" \
  -Dcloud.url="http://127.0.0.1:$port" -Drobolectric.logging="$APP_LOG" 2>&1 | grep -v "^\[Robolectric\] WARN"
