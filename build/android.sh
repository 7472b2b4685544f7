#!/usr/bin/env bash
# Runs in Maven's initialize phase (see pom.xml). Maven fetches the AARs into target/android/aars but
# puts none on a class path: this unpacks their classes into target/classes, runs aapt2 over the app's
# res together with the AARs' res to make the R classes and the compiled resources, and tells
# Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ ! -x /usr/lib/android-sdk/build-tools/debian/aapt2 ] || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
out=target/android
stamp=$out/stamp
inputs=$(ls -l $out/aars src/main/AndroidManifest.xml; find src/main/res -type f -printf '%p %T@\n' | sort)
if [ -f $stamp ] && [ "$(cat $stamp)" == "$inputs" ] && [ -d target/classes/androidx ]; then exit 0; fi
rm -rf $out/aar $out/flat target/generated-sources/r
mkdir -p $out/aar target/classes target/generated-sources/r target/test-classes/com/android/tools
res_dirs=(-S src/main/res)
packages=(com.oblanor.oblanor_android_sdk)
for aar in $out/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# The Android 10 framework that aapt2 links against has no android:lStar (API 31): drop that
# attribute from androidx.core's ColorStateListItem, and below give its R field the index of lStar.
find $out/aar -path '*/res/values/values.xml' -exec sed -i 's#<attr name="android:lStar"/>##' {} +
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
flats=()
for res in "${res_dirs[@]}"; do
    [ "$res" == -S ] && continue
    flat=$out/flat/$(echo "$res" | tr / _).zip
    mkdir -p $out/flat
    $AAPT2 compile --dir "$res" -o "$flat"
    flats=(-R "$flat" "${flats[@]}")
done
# Later -R files override earlier ones: the app's res comes last.
$AAPT2 link --auto-add-overlay --no-version-vectors -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --java target/generated-sources/r \
    -o $out/resources.apk "${flats[@]}"
find target/generated-sources/r -name R.java -exec \
    sed -i -E 's#^( *)public static (final )?int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#' {} +
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=nl.cylator
PROPS
echo "$inputs" > $stamp
