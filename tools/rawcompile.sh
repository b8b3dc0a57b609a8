#!/usr/bin/env bash
# Dev aid: compile the whole tree at once, to count what is left.
AA=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)
rm -rf /tmp/raw && mkdir -p /tmp/raw
javac -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -d /tmp/raw -cp "$AA:target/classes" target/generated-sources/r/myCom/Explorer999/R.java $(find src/main/java stubs -name '*.java') > /tmp/raw.log 2>&1
grep -c 'error:' /tmp/raw.log
