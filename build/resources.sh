#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): puts the classes of the unpacked AARs on the
# class path, compiles src/main/res with the AARs' res through Debian's aapt into R.java (final ids)
# and target/resources.ap_, and tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unjar() { # $1: AAR dir, $2: class output dir
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

for file in "$out"/aar/*/*.aar; do
  rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
done

res_args=() packages=()
for aar in "$out"/aar/main/*/; do
  unjar "$aar" "$out/classes"
  if [ -d "$aar/res" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$out"/aar/classes/*/; do
  unjar "$aar" "$out/classes"
done
for aar in "$out"/aar/test/*/; do
  unjar "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# The project keeps its own Manifest class.
rm -f "$out/generated-sources/r/com/valvatix/jiandanshops/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.valvatix.jiandanshops
PROPS
