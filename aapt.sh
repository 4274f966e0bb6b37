#!/usr/bin/env bash
# Does for Maven what Android's build does with AARs (run by pom.xml after the AARs are copied
# to target/aar): unpacks each one, puts each one's classes into target/classes, compiles every AAR's res/ with
# the app's res/ and assets/ in one aapt call (R.java for the app and for each library, and the
# resource apk), and writes the file through which Robolectric finds the apk, manifest and assets.
set -euo pipefail
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
top=$(pwd)
out=$top/target
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/aapt"
res=()
pkgs=()
for a in "$out"/aar/*.aar; do
    d=${a%.aar}/
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out/classes"
    done
    [ -d "$d"res ] && res+=(-S "$d"res)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -I "$fw" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.draveto.blender.photos
PROPS
