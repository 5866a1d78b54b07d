#!/usr/bin/env bash
# Builds the project and starts the game shell under Robolectric; each line of standard input is
# one Lua bridge call or host command (see README.md). Build output goes to standard error.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
    org.cocos2dx.lua.console.LuaConsole
