#!/usr/bin/env bash
# Unpacks the support library's AARs (copied by Maven into TARGET/aar): their classes go into
# TARGET/classes, their res/ go to Debian's aapt after the app's own. aapt writes R (for the app and
# the support packages) into GEN and the compiled resources into APK, which Robolectric loads.
set -euo pipefail
target=$1 gen=$2 apk=$3
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$gen"
res=(-S "$root/src/main/res")
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        # exit code 11: the jar holds nothing but META-INF
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
    -F "$apk"
