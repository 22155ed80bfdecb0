#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes onto the class paths) and runs
# Debian's aapt once: R for the app and every library package, and the resource APK Robolectric reads.
set -e
target="$1"; gen="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aar-x"
res_args=(); packages="com.google.android.gms"
unpack() { # $1 aar folder, $2 class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    x="$target/aar-x/$(basename "$aar" .aar)"
    rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = "$target/classes" ]; then
      if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res_args+=(-S "$x/res"); fi
      p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$p" ] && packages="$packages:$p"
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$gen" \
  --extra-packages "$packages" -F "$target/resources.ap_"
