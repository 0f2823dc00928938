#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R with
# Debian's aapt from src/main/res and the AARs' res/, packs the resources Robolectric loads, and builds
# the replacement native libraries in stubs/native.
set -euo pipefail
repo="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
out="$root/target"
mkdir -p "$out"
exec 9>"$out/.prepare.lock"
flock 9
mkdir -p "$out/classes" "$out/aar-classes" "$out/aar" "$out/r-new" "$out/aar-test-classes" "$out/generated-sources/r" "$out/native"

aars="com/android/support/appcompat-v7/25.3.1/appcompat-v7-25.3.1.aar
com/android/support/recyclerview-v7/25.3.1/recyclerview-v7-25.3.1.aar
com/android/support/support-v4/25.3.1/support-v4-25.3.1.aar
com/android/support/support-compat/25.3.1/support-compat-25.3.1.aar
com/android/support/support-core-ui/25.3.1/support-core-ui-25.3.1.aar
com/android/support/support-core-utils/25.3.1/support-core-utils-25.3.1.aar
com/android/support/support-fragment/25.3.1/support-fragment-25.3.1.aar
com/android/support/support-media-compat/25.3.1/support-media-compat-25.3.1.aar
com/android/support/support-vector-drawable/25.3.1/support-vector-drawable-25.3.1.aar
com/android/support/animated-vector-drawable/25.3.1/animated-vector-drawable-25.3.1.aar"

resdirs=()
packages=()
for a in $aars; do
  name=$(basename "$a" .aar)
  dir="$out/aar/$name"
  if [ ! -f "$dir/classes.jar" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$repo/$a" -d "$dir"
  fi
  unzip -q -o "$dir/classes.jar" -d "$out/aar-classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
monitor="$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar"
if [ -f "$monitor" ] && [ ! -d "$out/aar-test-classes/androidx" ]; then
  unzip -q -o -p "$monitor" classes.jar > "$out/aar/monitor-classes.jar"
  unzip -q -o "$out/aar/monitor-classes.jar" -d "$out/aar-test-classes"
fi

cp -r "$out/aar-classes/." "$out/classes/"

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$out/r-new" -F "$out/resources.ap_.new"
mv "$out/resources.ap_.new" "$out/resources.ap_"
# Replace each R.java only when it changed, by rename, so that a javac running meanwhile never reads half a file.
(cd "$out/r-new" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$out/r-new/$f" "$out/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$out/generated-sources/r/$f")"
    cp "$out/r-new/$f" "$out/generated-sources/r/$f.tmp" && mv "$out/generated-sources/r/$f.tmp" "$out/generated-sources/r/$f"
  fi
done
rm -rf "$out/r-new"

mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.weldabex.module
PROPS

jhome="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
for src in "$root"/stubs/native/*.c; do
  [ -f "$src" ] || continue
  lib="lib$(basename "$src" .c).so"
  if [ ! -f "$out/native/$lib" ] || [ "$src" -nt "$out/native/$lib" ]; then
    gcc -shared -fPIC -O2 -pthread -I"$jhome/include" -I"$jhome/include/linux" -o "$out/native/$lib" "$src"
  fi
done
