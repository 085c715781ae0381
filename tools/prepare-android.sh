#!/usr/bin/env bash
# Android side of the build: unpacks the aar libraries onto the compile classpath, makes R with Debian's aapt for
# the app, its two modules and every aar, builds the bundled skin and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/assets/skin" "$T/test-classes/com/android/tools"
res=() pkgs=(com.jalbedor.module.base com.jalbedor.module.three)
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' >/dev/null 2>&1
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # The old support library is there for ARouter's classes only; its resources clash with androidx's.
  case $pkg in android.support.*|android.arch.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$pkg")
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -M src/main/skin/AndroidManifest.xml -S src/main/skin/res -I "$FW" -F "$T/assets/skin/green.skin"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -A "$T/assets" -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.jalbedor.smclass
EOT
