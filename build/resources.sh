#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven cannot unpack an .aar: this unzips those that
# copy-dependencies put in target/aar, puts their classes.jar on the class paths (compile scope
# into target/classes, test scope into target/test-classes), makes R and the resource package
# with Debian's aapt from src/main/res and the AARs' res, and tells Robolectric where they are.
set -eu
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/x
res=() pkgs=()
for a in $t/aar/compile/*.aar; do
  d=$t/aar/x/$(basename "$a" .aar)
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [[ " ${pkgs[*]:-} " == *" $p "* ]] || pkgs+=("$p")
  fi
done
for a in $t/aar/test/*.aar; do
  [ -f "$t/aar/compile/$(basename "$a")" ] && continue
  d=$t/aar/x/$(basename "$a" .aar)
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
done
[ -f src/main/AndroidManifest.xml ] || exit 0
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.raltelor.hcis
END
