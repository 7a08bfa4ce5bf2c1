#!/bin/bash
# Runs Debian's aapt over the app's res and every library's res (listed by the libs module):
# R classes into target/generated-sources/r, the resource package that Robolectric loads into
# target/resources.ap_, and Robolectric's test_config.properties naming them.
set -e
app=$(cd "$(dirname "$0")" && pwd)
main=$(cd "$app/../src/main" && pwd)
args=()
pkgs=""
while read -r res pkg; do
    args+=(-S "$res")
    pkgs="$pkgs:$pkg"
done < "$app/../libs/target/aapt-args"
mkdir -p "$app/target/generated-sources/r" "$app/target/test-config/com/android/tools"
aapt package -f -m -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" --auto-add-overlay \
    -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$app/target/generated-sources/r" \
    -F "$app/target/resources.ap_" --extra-packages "${pkgs#:}"
cat > "$app/target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$app/target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.calralix.job.arbeit.android
PROPS
