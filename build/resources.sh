#!/bin/bash
# Unpacks the classes of each AAR dependency into target/classes, generates R with aapt, and mirrors the
# Kotlin/Java sources that are not in the pom's exclusion list into target/ksrc for kotlinc.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p $out/classes $out/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $out/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
pkgs+=(com.dalsavo.motionslibrary)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --extra-packages "$extra" -F $out/resources.ap_
excluded=$(sed -n 's:.*<exclude>\(.*\)</exclude>.*:\1:p' pom.xml)
rm -rf $out/ksrc; mkdir -p $out/ksrc
(cd src/main/java && find . -name '*.java' -o -name '*.kt') | sed 's:^\./::' | while read -r f; do
  grep -qxF "$f" <<<"$excluded" && continue
  mkdir -p "$out/ksrc/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$out/ksrc/$f"
done
