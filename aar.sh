#!/usr/bin/env bash
# Run by Maven in target/: unpacks the AARs' classes onto the class paths, makes R for the app and
# every library package with Debian's aapt, and tells Robolectric where the resources are.
set -e
mkdir -p classes test-classes/com/android/tools r
unpack() {
  for a in $1/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d $2
    [ $1 = aar ] || continue
    [ -d $d/res ] && S="$S -S $d/res"
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  done
}
unpack aar classes
unpack test-aar test-classes
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M $1/src/main/AndroidManifest.xml -S $1/src/main/res $S --extra-packages ${P#:} -J r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ws.raldavik.barodabit\n' \
  $1/src/main/AndroidManifest.xml $PWD/resources.ap_ > test-classes/com/android/tools/test_config.properties
