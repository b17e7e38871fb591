#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied the AARs
# to target/aar/*.aar (compile scope) and target/aar-test/*.aar (test scope: androidx.test:monitor, ...).
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) is unzipped into target/classes (target/test-classes
#     for test-scope AARs), which puts the classes on javac's and surefire's class path;
#  2. aapt: R.java for the app and for every library package, and the resource apk (assets included);
#  3. com/android/tools/test_config.properties on the test class path, pointing Robolectric at the apk.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
command -v aapt >/dev/null || { echo "aapt missing: run .ci/run (apt-get install aapt android-framework-res)" >&2; exit 1; }

explode() { # explode AARDIR CLASSESDIR
  local aar d j
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    # aapt v1 rejects a format on a framework attr inside a declare-styleable, which constraintlayout 2.x has
    # (<attr format="float" name="android:alpha"/>: 'Attribute "android:alpha" has already been defined')
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
    fi
  done
}
explode $T/aar $T/classes
explode $T/aar-test $T/test-classes

res=(-S src/main/res) pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  # an R class for each library package that has resource symbols (an empty R.txt means none)
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
# -S order = priority (app first); --auto-add-overlay lets the later -S dirs add resources
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

# Robolectric 4.18.1 (binary resources) reads android_merged_manifest, android_resource_apk and
# (optionally) android_custom_package; the assets come from the apk (android_merged_assets is not read)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
