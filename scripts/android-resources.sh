#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes in target/aar-classes
# (compile and test class path), and runs Debian's aapt over src/main/res plus every AAR's res/:
# R.java for the app and each library package, a resource apk and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=(com.facebook)
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d $T/aar/$n
  unzip -q -o $T/aar/$n/classes.jar -d $T/aar-classes
  for j in $T/aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes; done
  [ -d $T/aar/$n/res ] && res+=(-S $T/aar/$n/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)
  [ -d $T/aar/$n/res ] && pkgs+=("$p")
done
rm -rf $T/aar-classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
assets=src/main/assets; [ -d $assets ] || assets=$T/no-assets; mkdir -p $assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A $assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$assets
android_custom_package=com.veltavan.dcodet
P
