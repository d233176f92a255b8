#!/usr/bin/env bash
# Run by Maven (generate-sources) with Capacitor's src/main folder: unpacks the AARs that Maven copied to
# target/aar, puts their classes in target/classes, and compiles the app's, Capacitor's and the AARs'
# resources with aapt into target/res.apk (with the assets) and the R classes of Capacitor and androidx.
set -euo pipefail
shopt -s nullglob
cap=$1
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res -S "$cap/res")
for aar in "$PWD"/target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    (cd target/classes && jar xf "$j")
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' {} +
    res+=(-S "$d/res")
  fi
done
x=androidx.
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -A "$cap/assets" -F target/res.apk \
  --custom-package com.getcapacitor.android --extra-packages \
  ${x}activity:${x}appcompat:${x}appcompat.resources:${x}biometric:${x}coordinatorlayout:${x}core:${x}fragment:${x}lifecycle.runtime:${x}lifecycle.viewmodel:${x}savedstate:${x}startup
