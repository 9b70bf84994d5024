#!/bin/bash
# Unpacks the AARs that Maven copied (classes to the class path), then runs Debian's aapt over the
# app's resources and those of every AAR: it writes R.java for the app, for each library package and
# for org.videolan, the resource APK, and the settings with which Robolectric finds them.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # AAR files, folder for their classes
    for file in $1; do
        [ -f "$file" ] || continue
        aar="$target/aars/$(basename "$file" .aar)"
        rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
        for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
    rm -rf "$2/META-INF"
}
unpack "$target/aar-files/*.aar" "$target/classes"
unpack "$target/test-aar-files/*.aar" "$target/test-classes"
res=()
packages=org.videolan
for file in "$target"/aar-files/*.aar; do
    aar="$target/aars/$(basename "$file" .aar)"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    # androidx repeats the support library's resources (Firebase brings it): their R classes come
    # from the support library's res.
    if [ -d "$aar/res" ] && [[ $package != androidx.* ]]; then res+=(-S "$aar/res"); fi
    [ -n "$package" ] && packages="$packages:$package"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.esp.technology.orca.pro
PROPS
