#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET_DIR/aars, and makes R.java for the app and for each library whose own R its classes read, and the linked resource
# package that Robolectric loads, from src/main/res and the unpacked AARs' res/. Usage: resources.sh TARGET_DIR
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools"
# Unpack each AAR once; its classes (classes.jar, libs/*.jar) go in with the app's.
mkdir -p "$target/classes"
for file in "$target"/aars/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$file" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$file")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # A library built on the old support library is pointed at androidx first, as the jetifier does.
    if [[ $(basename "$dir") != androidx.* ]] && python3 "$base/build/names_support.py" "$jar"; then
      java -cp "$target/jetifier/asm.jar:$target/jetifier/asm-commons.jar" "$base/build/Jetify.java" "$jar" "$jar.jetified"
      mv "$jar.jetified" "$jar"
    fi
    (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF)
  done
done
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
  manifest=$aar/AndroidManifest.xml
  [ -f "$manifest" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    [ "$aar/res-aapt" -nt "$aar/res" ] || python3 "$base/build/aapt_res.py" "$aar/res" "$aar/res-aapt"
    res_args+=(-S "$aar/res-aapt")
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.lingxinapp.live
PROPS
