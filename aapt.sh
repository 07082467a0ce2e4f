#!/bin/sh
# Unpacks the AAR libraries, puts their classes beside ours and links all resources with aapt.
set -e
cd target
mkdir -p classes generated-sources/r
S=""; P=""
for f in aar/*.aar; do
  d=${f%.aar}; mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${P#:} -F resources.ap_
