#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside), copies the sources that are
# built (src/main/java and stubs/sdk) to target/src-main,
# then makes R for the app and every library package, and the resource APK that Robolectric reads.
set -e
cd target
rm -rf src-main && mkdir -p aar-classes generated-sources/r src-main
cp -r ../src/main/java/. src-main/
[ -d ../stubs/sdk ] && cp -r ../stubs/sdk/. src-main/
res=""
pk=""
for a in aar/*.aar; do
  n=${a%.aar}
  mkdir -p $n && (cd $n && jar xf ../$(basename $a))
  [ -f $n/classes.jar ] && (cd aar-classes && jar xf ../$n/classes.jar)
  [ -s $n/R.txt ] && pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml)"
  [ -d $n/res ] && res="$res -S $n/res" && find $n/res -name "*.xml" -path "*values*" -exec sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' {} +
done
mkdir -p classes test-aar-classes && cp -r aar-classes/. classes/
for a in test-aar/*.aar; do [ -f "$a" ] && (cd test-aar-classes && jar xf ../$a classes.jar && jar xf classes.jar && rm classes.jar); done
app=com.galmeto.base:com.galmeto.module.chat:com.example.module_fangroup:com.quararen.moment:com.example.basebean:com.galmeto.biz.login:com.galmeto.moudule.user
[ -d ../src/main/assets ] && assets="-A ../src/main/assets"
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ --extra-packages $app${pk}
