#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res/ and manifest
# beside them), then runs Debian's aapt over the SDK's and the AARs' resources: R.java for every
# package, R2 for ButterKnife (a copy of the SDK's R), and target/resources.ap_ for Robolectric.
set -e
T=target
PKG=com.briretix.plasoliveclassandroidsdk
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r
RES_ARGS=""
PACKAGES=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/aar-res/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$out" 2>/dev/null || true
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -x 'META-INF/MANIFEST.MF' -d $T/classes
    # aapt2 writes <id name="x"/> in values files; aapt wants <item type="id" name="x"/>
    [ -d "$out/res" ] && find "$out/res" -name '*.xml' -path '*values*' \
      -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  if [ -d "$out/res" ] && [ -n "$(ls "$out/res")" ]; then
    RES_ARGS="$RES_ARGS -S $out/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PACKAGES="$PACKAGES:$p"
  fi
done
# The light skin is a resource package of its own, loaded by SkinManager from the assets
mkdir -p $T/skin-assets/skins
aapt package -f -M src/main/skin/AndroidManifest.xml -S src/main/skin/res -I $FRAMEWORK \
  -F $T/skin-assets/skins/plasomipmap.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -A src/main/assets -A $T/skin-assets -I $FRAMEWORK \
  --extra-packages "net.evtatec.image.picturelib$PACKAGES" \
  -J $T/generated-sources/r -F $T/resources.ap_
R=$T/generated-sources/r/$(echo $PKG | tr . /)
sed 's/public final class R {/public final class R2 {/' $R/R.java > $R/R2.java
