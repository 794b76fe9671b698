#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs onto the class path, makes R with
# Debian's aapt, writes Robolectric's test_config.properties, and makes the certificate and hosts
# file that point the app's back-end host names at the stand-in in stubs/.
set -e
base=$1
mkdir -p aars classes generated-sources/r test-classes/com/android/tools
packages=; res=
for aar in aar-files/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d classes -x 'META-INF/*'; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res="$res -S $dir/res"
    packages="$packages:$(grep -o 'package="[^"]*' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calvozo.mks_elglobo\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
[ -f backend.p12 ] || keytool -genkeypair -alias backend -keyalg RSA -validity 3650 -dname CN=api.example \
  -ext SAN=dns:api.example,dns:alertas-portal.example -keystore backend.p12 -storetype PKCS12 -storepass backend
echo '127.0.0.1 api.example alertas-portal.example' > hosts
