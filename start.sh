#!/usr/bin/env bash
# Builds the MIDlet suite, starts the back-end stand-in (stubs/BackendStub.java) on 127.0.0.1 and the
# MIDlet in MicroEmulator's window, whose HTTP goes to the stand-in through the JVM's proxy settings.
# The stand-in stops when the window closes. Needs a display (DISPLAY set).
set -eu
cd "$(dirname "$0")"
port=${BACKEND_PORT:-8088}
mvn -q -DskipTests package
mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target
java stubs/BackendStub.java "$port" &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -jar target/microemulator-2.0.4.jar --appclasspath target/hvac.jar MainMidlet
