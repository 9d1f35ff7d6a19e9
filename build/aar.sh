#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <build dir>/aars (Maven puts no AAR on a class
# path), puts their classes into target/classes, runs aapt once over the app's and the AARs'
# resources (R into target/generated-sources/r, the resource table into target/app.ap_) and writes
# Robolectric's test_config.properties.  Usage: aar.sh <project dir> <framework-res.apk> [<build dir>]
set -euo pipefail
base=$1 fw=$2 t=${3:-$1/target}

gen=$t/generated-sources/r
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$gen"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar-unpacked/$(basename "$a" .aar)
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'
    done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$extra" -I "$fw" -F "$t/app.ap_"
{
  echo "android_resource_apk=$t/app.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.eldaza.pro.chezhu"
  if [ -d "$base/src/main/assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$t/test-classes/com/android/tools/test_config.properties"
