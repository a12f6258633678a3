#!/usr/bin/env bash
# The Android part of the Maven build, run by maven-antrun-plugin in generate-sources.
# Maven copies the AARs to BUILD/aar-files (test-only ones to BUILD/aar-files-test); this script
#  - unpacks them and puts their classes into BUILD/classes (test ones into BUILD/test-classes),
#    since Maven puts no AAR on a class path;
#  - runs Debian's aapt (v1) over src/main/res and the AARs' res folders, linked against the API-29
#    framework-res.apk: R.java for the app and for each library that reads its own R, and the
#    resource apk that Robolectric loads;
#  - writes BUILD/test-classes/com/android/tools/test_config.properties, which Robolectric reads.
# Needs the Debian packages aapt, android-framework-res and unzip.
# Usage: tools/aapt-r.sh BASEDIR BUILD
set -euo pipefail
base=$1 build=$2
framework=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "no $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "no $framework: apt-get install android-framework-res" >&2; exit 1; }

aars=$build/aars gen=$build/generated-sources/r apk=$build/android/resources.ap_
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$build/android" "$build/classes" "$build/test-classes"

unpack_all() { # $1: folder of .aar files, $2: where their classes go
  [ -d "$1" ] || return 0
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$aars/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
  done
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
}
unpack_all "$build/aar-files" "$build/classes"
unpack_all "$build/aar-files-test" "$build/test-classes"

# The AARs were made by aapt2; aapt v1 refuses two of its forms, so they are rewritten:
# <id name="x"/> becomes <item type="id" name="x"/>, and an android: attr inside a styleable loses its format.
find "$aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +

manifest=$base/src/main/AndroidManifest.xml
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app=$(package_of "$manifest")
res=(-S "$base/src/main/res")
libs=()
for aar in "$build"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(package_of "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$app" ]; then libs+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' "${libs[@]}" | sort -u | paste -sd: -)
if [ -d "$base/src/main/assets" ]; then res+=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${res[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} -F "$apk"

mkdir -p "$build/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$apk" "$app" > "$build/test-classes/com/android/tools/test_config.properties"
echo "aapt: R for $app${extra:+:$extra}; resources in $apk"
