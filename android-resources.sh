#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks each library AAR in target/aar, puts its
# classes into target/classes, and makes the R classes (target/gen) and the resource package that
# Robolectric loads (target/resources.ap_) with Debian's aapt. The app's resources come first, so
# they override the libraries'.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-unpacked gen
mkdir -p aar-unpacked gen classes
res=()
packages=com.selravel.office
for aar in aar/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d classes
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
