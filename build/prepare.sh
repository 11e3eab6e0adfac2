#!/usr/bin/env bash
# Unpacks the AARs Maven fetched (their classes onto the class paths) and runs aapt, which writes
# R.java and the resource table (target/resources.ap_) that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=target
command -v aapt >/dev/null || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
unpack() { # $1: folder of AARs, $2: class folder
    mkdir -p "$2"
    for aar in $(find "$1" -name '*.aar'); do
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" || true; }
        done
    done
    rm -rf "$2/META-INF"
}
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes
res() { find $t/aar/main -maxdepth 7 -type d -path "*/$1/*/res" | head -1; }
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S "$(res appcompat-v7)" -S "$(res support-compat)" -S "$(res support-media-compat)" \
    -S "$(res coordinatorlayout)" -S "$(res bottom-navigation-bar)" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:com.ashokvarma.bottomnavigation:com.pingxundata.pxmeta \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
