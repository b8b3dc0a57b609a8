#!/usr/bin/env bash
# Dev aid: compile the whole tree at once, to count what is left. Usage: tools/rawcompile.sh [scratch-dir]
out=${1:-/tmp/raw}
AA=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)
rm -rf "$out" && mkdir -p "$out"
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d "$out" -cp "$AA:target/classes:$(cat /work/shared/team/jars.cp 2>/dev/null)" target/generated-sources/r/myCom/Explorer999/R.java $(find src/main/java stubs -name '*.java') > "$out.log" 2>&1
grep -c 'error:' "$out.log"
