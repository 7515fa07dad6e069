#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to <target>/aar, puts their classes on the class
# path (<target>/classes), and runs Debian's aapt over the app's and the AARs'
# resources: R.java for every package, and the resource apk Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen"

res_args=(-S "$base/src/main/res")
packages=io.dalralor.skeleton
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir"
  fi
  marker=$target/classes/.aar-$(basename "$dir")
  if [ -f "$dir/classes.jar" ] && [ ! -f "$marker" ]; then
    unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
    touch "$marker"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" --extra-packages "$packages" \
  -F "$target/resources.ap_"
# The tree keeps its own Manifest.java for hu.qualaza.android.
rm -f "$gen/hu/qualaza/android/Manifest.java"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=hu.qualaza.android
PROPS
