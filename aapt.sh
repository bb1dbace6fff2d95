#!/bin/sh
# Run by pom.xml in generate-sources: unpacks the AARs that target/aar holds, makes R and
# target/resources.ap_ with aapt, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=""
pkgs=""
for scope in compile runtime test; do
    for aar in "$t/aar/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        d=$t/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$d"
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        out=$t/classes
        [ "$scope" = test ] && out=$t/test-classes
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
        done
        [ "$scope" = test ] && continue
        if [ -d "$d/res" ]; then
            # aapt v1 does not know the <id name="x"/> shorthand.
            find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
            res="$res -S $d/res"
        fi
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    done
done
mkdir -p "$t/generated-sources/aapt" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=emanelif.gnimmargorp.yranib
PROPS
rm -rf "$t/aar"
