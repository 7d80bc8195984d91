#!/usr/bin/env bash
# Android's part of the Maven build (exec-maven-plugin, generate-sources): Maven puts no AAR on a
# class path, so this unpacks the AARs that maven-dependency-plugin listed, copies their classes
# into target/classes (test-scope ones into target/test-classes), makes R with Debian's aapt from
# src/main/res plus the AARs' res, packages the resource apk that Robolectric reads, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"

runtime=$(tr ':' '\n' < "$T/aar-runtime.txt" | sort -u)
res_args=(-S src/main/res)
packages=()
for aar in $(tr ':' '\n' < "$T/aar-test.txt" | sort -u); do
  dir="$T/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  out="$T/test-classes"
  grep -qxF "$aar" <<< "$runtime" && out="$T/classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  rm -rf "$out/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/app.ap_" "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra"

echo "android_resource_apk=$(pwd)/$T/app.ap_" > "$T/test-config/com/android/tools/test_config.properties"
