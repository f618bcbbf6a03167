#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class paths and builds the app's
# resources with Debian's aapt: R classes (final ids) and the resource package Robolectric loads.
# Usage: build/android-resources.sh <target dir> <app package>
set -euo pipefail
target=$1
pkg=$2
framework=/usr/share/android-framework-res/framework-res.apk
exploded=$target/aar-exploded
mkdir -p "$exploded" "$target/classes" "$target/test-classes/com/android/tools"

explode() { # <aar> <classes dir>
  local aar=$1 out=$exploded/$(basename "$1" .aar)
  if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    (cd "$out" && jar xf "$aar")
    # aapt 10 does not read the aapt2 shorthand <id name="x"/>
    find "$out/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
    done
    touch "$out/.done"
  fi
}

res_args=()
extra=()
for aar in "$target"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  explode "$aar" "$target/classes"
  out=$exploded/$(basename "$aar" .aar)
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aars/main/$(basename "$aar")" ] && continue
  explode "$aar" "$target/test-classes"
done

gen=$target/generated-sources/r
tmp=$target/r-tmp
rm -rf "$tmp"; mkdir -p "$tmp" "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
IFS=: ; extras="${extra[*]}"; unset IFS
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -J "$tmp" --extra-packages "$extras" \
  -F "$target/resources.ap_"
# copy R only where it changed, so javac stays incremental
(cd "$tmp" && find . -name R.java) | while read -r f; do
  mkdir -p "$gen/$(dirname "$f")"
  cmp -s "$tmp/$f" "$gen/$f" || cp "$tmp/$f" "$gen/$f"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
