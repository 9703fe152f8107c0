#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aars: their classes go into <target>/classes, so
# kotlinc, javac and surefire see them. Then Debian's aapt2 compiles src/main/res and the AARs' res/
# folders and links them into R (constant ids, for the app and each library package) and the
# resource apk that Robolectric loads (<target>/app.ap_). The ids that
# src/main/res/values/public.xml gives are kept as they are.
set -euo pipefail
target=$1
unpacked=$target/aar-unpacked
flat=$target/compiled-res
rm -rf "$unpacked" "$flat" "$target/generated-sources/r"
mkdir -p "$unpacked" "$flat" "$target/classes" "$target/generated-sources/r"

libs=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
        libs+=(-R "$flat/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# public.xml pins the numbered ids; aapt2 takes them as stable ids (as public resources they would
# move the app's other attributes to a private type that Robolectric does not read).
mkdir -p "$flat/app-res"
cp -r src/main/res/. "$flat/app-res"
rm "$flat/app-res/values/public.xml"
sed -n 's/.*<public type="\([a-z]*\)" name="\([^"]*\)" id="\(0x[0-9a-f]*\)".*/com.evbetor.app:\1\/\2 = \3/p' \
    src/main/res/values/public.xml > "$flat/stable-ids.txt"
aapt2 compile --dir "$flat/app-res" -o "$flat/app.zip"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay --stable-ids "$flat/stable-ids.txt" \
    --manifest src/main/AndroidManifest.xml \
    "${libs[@]}" -R "$flat/app.zip" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --java "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -o "$target/app.ap_"
