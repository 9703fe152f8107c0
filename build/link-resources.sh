#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aars: their classes go into <target>/classes, so
# kotlinc, javac and surefire see them. Then Debian's aapt links src/main/res with the AARs' res/
# folders into R (constant ids, for the app and each library package) and the resource apk that
# Robolectric loads (<target>/app.ap_).
set -euo pipefail
target=$1
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"

res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The numbered ids in the code follow aapt2's type order, which puts attr third (0x7f03...); aapt
# always puts attr first. Linked as a feature of a stand-in base package with two types, the app's
# types all move two up, and src/main/res/values/public.xml (written two lower) places the rest.
base=$target/type-offset-base
mkdir -p "$base/res/values" "$base/res/anim"
echo '<manifest package="com.evbetor.app"/>' > "$base/AndroidManifest.xml"
echo '<resources><attr name="base" format="integer"/></resources>' > "$base/res/values/attrs.xml"
echo '<set xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$base/res/anim/base.xml"
aapt package -f -M "$base/AndroidManifest.xml" -S "$base/res" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$base.apk"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -I "$base.apk" --feature-of "$base.apk" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/app.ap_"
