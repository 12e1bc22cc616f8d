#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AndroidX AARs that Maven resolved (their paths are in
# target/aars.txt and target/test-aars.txt), puts their classes on the class paths (test-only AARs
# into target/test-classes) and compiles the app's resources with theirs by Debian's aapt into the
# R sources and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in $(tr ':' '\n' < "$t/test-aars.txt"); do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    out=$t/test-classes
    if tr ':' '\n' < "$t/aars.txt" | grep -qxF "$aar"; then
        out=$t/classes
        if [ -d "$d/res" ]; then
            # Old aapt reads neither <id name=".."/> nor a format on a redeclared android: attr.
            sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr [^>]*name="android:/ s/ format="[^"]*"//' "$d"/res/values*/*.xml 2>/dev/null || true
            res+=(-S "$d/res")
        fi
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
        # androidx.fragment's R is committed as source.
        if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.fragment ]; then pkgs+=("$pkg"); fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
    done
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# aapt's R files are large; without their comments javac is quick.
find "$t/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
