#!/bin/bash
# Run by Maven: unpacks the AARs' classes into target/classes; Debian's aapt makes the R classes
# and the resource apk (with the AARs' assets).
set -e
cd target
rm -rf aar gen assets
mkdir -p aar gen assets classes
res=() pkgs=()
for a in $(tr : ' ' < aars); do
  d=aar/$(basename "$a" .aar)
  unzip -qqo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d classes -x 'META-INF/*'; done
  [ -d "$d/assets" ] && cp -r "$d"/assets/. assets/
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -A assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F app.apk
