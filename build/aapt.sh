#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt over the app's resources and theirs:
# it writes R (app, pronos module and the AARs' packages) to target/gen, the resource apk that
# Robolectric reads, and the test config that points Robolectric at them.
set -euo pipefail
base=$1 target=$2 framework=$3
cd "$target"
mkdir -p classes test-classes/com/android/tools aar gen
res_args=() packages=(com.galvimex.andcanalpronos com.galvimex.mediaplayer com.galvimex.utils)
for f in aars/*.aar; do
  [ -e "$f" ] || continue
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -o -q "$f" -d "$d"
  case $(basename "$f") in
    androidx.test.*) out=test-classes ;;
    *) out=classes ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -J gen -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
# The first commit keeps its own Manifest class; the generated twin would clash with it.
rm -f gen/com/galvimex/andcanal/Manifest.java
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galvimex.andcanal
PROPS
