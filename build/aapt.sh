#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes on the class path and makes R
# with Debian's aapt for the app and every library package.
set -euo pipefail
target=$1
res=(-S src/main/res)
packages=()
for kind in main test; do
  classes=$target/classes; [ $kind = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for dir in "$target"/aar/$kind/*/; do
    aar=$(ls "$dir"*.aar 2>/dev/null | head -n1) || continue
    [ -n "$aar" ] || continue
    unzip -qo "$aar" -d "$dir/x"
    for jar in "$dir"x/classes.jar "$dir"x/libs/*.jar; do
      # an empty jar or one without META-INF only warns
      [ -f "$jar" ] && { unzip -qqo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true; }
    done
    if [ $kind = main ]; then
      [ -d "$dir/x/res" ] && res+=(-S "$dir/x/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/x/AndroidManifest.xml" | head -n1)")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra" "${res[@]}"
