#!/usr/bin/env bash
# Starts the MIDlet in MicroEmulator beside the stand-ins of stubs/.
#   ./run.sh            the emulator's Swing window (needs a display, e.g. xvfb-run ./run.sh)
#   ./run.sh headless   no window
set -eu
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
phone=target/phone
mkdir -p "$phone/.microemulator/filesystem/c/Music" "$phone/.microemulator/filesystem/e"
cp stubs/music/*.mp3 "$phone/.microemulator/filesystem/c/Music/"
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
props=(-Duser.home="$PWD/$phone" -Dfileconn.dir.music=file:///c/Music/
  -Djdk.net.hosts.file="$PWD/stubs/service/hosts"
  -Djavax.net.ssl.trustStore="$PWD/stubs/service/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit)
java -cp "$cp" "${props[@]}" stub.MusicService &
service=$!
trap 'kill $service 2>/dev/null' EXIT INT TERM
mode=window
if [ "${1:-}" = headless ]; then mode=headless; props+=(-Djava.awt.headless=true); fi
java -cp "$cp" "${props[@]}" stub.Launcher $mode --rms file --appclassloader system --quit com.dortebex.mobile.mystrands.MyStrandsMIDlet
