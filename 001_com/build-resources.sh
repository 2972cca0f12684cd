#!/bin/bash
# Unpacks the AARs and the apklib that Maven copied to $T/aar, puts their classes into $T/classes,
# and runs aapt over the app's resources and theirs: R.java for every package that the sources
# import R from, and the resource apk that Robolectric loads.
set -e
T="$1"; FR="$2"; B="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for a in "$T"/aar/*.aar "$T"/aar/*.apklib; do
  [ -e "$a" ] || continue
  d="$T/aar-unpacked/$(basename "${a%.*}")"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  fi
done
# App packages whose sources import their own R (one R, written into each package)
APP_PKGS="cn.com.gallelia.fszl:cn.com.gallelia.parkmap:qhzc.zendalia.com.mylibrary:qhzc.zendalia.com.ocrlibrary"
APP_PKGS="$APP_PKGS:zendalia.com.qhzc.auth:zendalia.com.baidumap:com.zendalia.live:com.example.bnrym:com.umeng.message.lib"
APP_PKGS="$APP_PKGS:com.example.the_nos.library_aspect_java:com.example.lib.bn:com.example.lib.randomdoor:mqj.com.amap"
RES=(-S "$B/src/main/res")
PKGS="$APP_PKGS"
for d in "$T"/aar-unpacked/*/; do
  if [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
# assets: the app's own, and the New Year skin package that 002_newyear builds
rm -rf "$T/assets"; mkdir -p "$T/assets/skin"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/assets/"
SKIN="$B/../002_newyear/$(basename "$T")/NewYear.skin"
[ -f "$SKIN" ] && cp "$SKIN" "$T/assets/skin/"
ASSETS=(-A "$T/assets")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  "${RES[@]}" "${ASSETS[@]}" -I "$FR" --extra-packages "$PKGS" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.zendalia.qhzc
CFG
