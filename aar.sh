#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs it listed in target/aars.txt: their classes go
# into target/classes, their res beside the app's into aapt, which writes R and target/resources.ap_.
# Library bytecode reads R from its own package, so each such package gets an R that extends the app's.
set -euo pipefail
out=target; gen=$out/generated-sources/r
mkdir -p $out/classes $out/aar $gen
res=(-S src/main/res); pkgs=()
for aar in $(tr : " " < $out/aars.txt); do
  dir=$out/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d $out/classes; done
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  [ ! -s "$dir/R.txt" ] || pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J $gen -F $out/resources.ap_
app=$gen/com/albevex/manhu/R.java
sed -i 's/public static final class/public static class/' $app
types=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' $app)
for pkg in "${pkgs[@]}"; do
  mkdir -p $gen/${pkg//.//}
  { echo "package $pkg; public final class R {"
    for t in $types; do echo "  public static class $t extends com.albevex.manhu.R.$t {}"; done
    echo "}"; } > $gen/${pkg//.//}/R.java
done
