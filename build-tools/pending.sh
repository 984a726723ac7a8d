#!/bin/bash
# The pending command: compiles src/main/java together with src/pending/java (nothing else builds
# src/pending) and prints the error count per file and in total, Kotlin and Java apart.
#   bash build-tools/pending.sh
# The full compiler output goes to $out/kotlin.log and $out/java.log.
#   PENDING_OUT=dir    output folder (default target/pending), for runs side by side
#   SKIP_MVN=1         reuse the last generate-sources (R, AAR classes) and class path
set -u
cd "$(dirname "$0")/.."
out=${PENDING_OUT:-target/pending}
mkdir -p $out
if [ "${SKIP_MVN:-0}" != 1 ] || [ ! -f target/pending-cp.txt ]; then
  mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/pending-cp.txt -Dmdep.includeScope=compile >$out/mvn.log 2>&1 \
    || { cat $out/mvn.log; exit 1; }
fi
cp="target/classes:$(cat target/pending-cp.txt)"
m2=${MAVEN_REPO:-$HOME/.m2/repository}
kv=2.2.21
kcp=$(ls $m2/org/jetbrains/kotlin/{kotlin-compiler-embeddable,kotlin-stdlib,kotlin-script-runtime,kotlin-daemon-embeddable}/$kv/*-$kv.jar \
  $m2/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar \
  $m2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar \
  $m2/org/jetbrains/annotations/13.0/annotations-13.0.jar 2>/dev/null | tr '\n' ':')
dirs="src/main/java src/pending/java stubs/p2p-sdk target/generated-sources/r"
rm -rf $out/kt $out/java && mkdir -p $out/kt $out/java
java -Xmx6g -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
  -Xnullability-annotations=@android.annotation:warn -nowarn -cp "$cp" -d $out/kt $dirs >$out/kotlin.log 2>&1
[ -n "$(ls -A $out/kt)" ] && jcp="$out/kt:$cp" || jcp="$cp"
find $dirs -name '*.java' >$out/java-files.txt
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none --release 17 -cp "$jcp" -d $out/java @$out/java-files.txt >$out/java.log 2>&1
echo "== Kotlin errors per file"
grep -oE '^[^ ]*\.kt:[0-9]+:[0-9]+: error' $out/kotlin.log | sed -E 's/:[0-9]+:[0-9]+: error//; s#^.*/src/#src/#' | sort | uniq -c | sort -rn
echo "Kotlin total: $(grep -cE '\.kt:[0-9]+:[0-9]+: error' $out/kotlin.log)"
echo "== Java errors per file"
grep -oE '^[^ ]*\.java:[0-9]+: error' $out/java.log | sed -E 's/:[0-9]+: error//' | sort | uniq -c | sort -rn
echo "Java total: $(grep -cE '\.java:[0-9]+: error' $out/java.log)"
