#!/usr/bin/env bash
# Build step (generate-sources, run by exec-maven-plugin): copies the compiled sources (less the
# pom's excluded.sources), puts each AAR's classes on the class path (target/classes, test-only AARs
# target/test-classes), and makes R.java and the resources APK with Debian's aapt from src/main/res
# and the AARs' res (copied with the few fixes aapt v1 needs).
set -euo pipefail
target=$1
excluded=${2:-}
base=$(cd "$(dirname "$0")/.." && pwd)
src=$target/generated-sources/main
rdir=$target/generated-sources/r

rm -rf "$src" && mkdir -p "$src" && cp -r "$base/src/main/java/." "$src/"
for f in $excluded; do rm -f "$src/$f"; done

mkdir -p "$target/classes" "$target/test-classes" "$target/aars/exploded"
declare -a resdirs=() packages=()
for scope in main test; do
  [ -d "$target/aars/$scope" ] || continue
  for aar in "$target/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -f "$target/aars/main/$name.aar" ]; then continue; fi
    out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
    dir=$target/aars/exploded/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class'
      done
      if [ -d "$dir/res" ]; then
        find "$dir/res" -maxdepth 1 -type d -name '*-v[0-9]*' | while read -r d; do
          v=$(echo "$d" | sed -E 's/.*-v([0-9]+)$/\1/'); [ "$v" -gt 29 ] && rm -rf "$d"; true
        done
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$dir/.done"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

rm -rf "$rdir" && mkdir -p "$rdir"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
  --extra-packages "$extra" -F "$target/app.ap_"
