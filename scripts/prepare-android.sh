#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies that Maven copied to
# target/aar, puts their classes into target/classes, and runs aapt 1 over the app's resources and
# theirs, writing R.java files to target/aapt/gen and the packaged resources to
# target/aapt/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/aapt"
mkdir -p "$T/aar-x" "$T/aapt/gen" "$T/classes"
res_args=()
packages="com.priratra.globallibs:com.priratra.langlibs:com.priratra.txtextract.gg"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  # Only what the build reads: the classes, the resources and the manifest (no native libraries).
  unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" || [ $? -eq 11 ]
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" 
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 is older than the libraries: rewrite the few constructs that it cannot read.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
      -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's/="@id\//="@+id\//g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done
# aapt 1 wants attr as the first type (0x7f01); the R classes have anim there and attr at 0x7f03.
# aapt runs on a copy whose public.xml swaps the two; swap-types.py swaps them back in its output.
rm -rf "$T/res-build" && cp -r src/main/res "$T/res-build"
sed -i -e 's/id="0x7f01/id="0x7fXX/' -e 's/id="0x7f03/id="0x7f01/' -e 's/id="0x7fXX/id="0x7f03/' \
  "$T/res-build/values/public.xml"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S "$T/res-build" "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/aapt/gen" --extra-packages "$packages" \
  -F "$T/aapt/resources.ap_"
python3 scripts/swap-types.py 1 3 "$T/aapt/resources.ap_" "$T/aapt/gen"
# These four R classes stand in the sources, with the same values (res/values/public.xml).
for p in com/velritec/txtextract com/priratra/enlibs com/priratra/ocr com/velritec/pdflibs; do
  rm -f "$T/aapt/gen/$p/R.java"
done
# The R classes are compiled here, ahead of kotlinc and javac, which then see them as classes.
find "$T/aapt/gen" -name R.java > "$T/aapt/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/aapt/r-sources.txt"
