#!/bin/bash
# Joins the Android libraries (.aar) into the build, compiles the resources with Debian's aapt
# (ids of src/main/java/me/obtalor/radio/full/R.java pinned) and lays out the sources to compile:
# src/main/java and stubs/.
set -e
target="$1"; rpackage="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
android="$target/android"
mkdir -p "$android/aar" "$target/classes" "$target/test-classes"

res_args=(); packages=()
unpack() { # unpack <classpath file> <classes dir>
  [ -f "$1" ] || return 0
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    rel="${aar#*/repository/}"; version_dir="$(dirname "$rel")"; artifact_dir="$(dirname "$version_dir")"
    name="$(dirname "$artifact_dir" | tr '/' '.').$(basename "$artifact_dir")"
    dir="$android/aar/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
  done
}
mapfile -t main_aars < <(unpack "$android/main-aars.txt" "$target/classes")
unpack "$android/test-aars.txt" "$target/test-classes" > /dev/null

for dir in "${main_aars[@]}"; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# The app's resources, with the ids of R.java pinned.
rm -rf "$android/res"; mkdir -p "$android/res/values"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$android/res/"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' \
      "$base/src/main/java/me/obtalor/radio/full/R.java" |
    while read -r name value; do
      printf '  <item type="id" name="%s" />\n  <public type="id" name="%s" id="0x%x" />\n' "$name" "$name" "$value"
    done
  echo '</resources>'
} > "$android/res/values/public.xml"

rm -rf "$target/sources"; mkdir -p "$target/sources"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$android/res" "${res_args[@]}" "${assets[@]}" \
  -J "$target/sources" --custom-package "$rpackage" ${extra:+--extra-packages "$extra"} \
  --output-text-symbols "$android" -F "$android/resources.ap_"

for root in src/main/java stubs; do
  [ -d "$base/$root" ] && cp -r "$base/$root/." "$target/sources/"
done
