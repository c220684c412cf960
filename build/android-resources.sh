#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to <build dir>/aar, puts their
# classes on the class path (<build dir>/classes), and has Debian's aapt make R.java for the app and the
# AARs and the resources apk that Robolectric reads (<build dir>/resources.ap_). Argument: the build dir, target by default.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-unpacked $T/generated-sources/r
res_dirs=()
packages=(com.android.launcher3)
for aar in $T/aar/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
        done
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# AARs that only the tests use: their classes go to test-classes.
mkdir -p $T/test-classes
for aar in $T/aar-test/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -f "$T/aar/$(basename "$aar")" ] && [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/test-classes -x 'META-INF/MANIFEST.MF'
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $T/resources.ap_
