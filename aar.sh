#!/usr/bin/env bash
# Run by Maven: unpacks the AARs of target/aars.txt into target/classes and runs aapt over their res
# and the app's. Library code reads R from its own package: each gets an R that extends the app's.
set -euo pipefail
out=target; gen=$out/generated-sources/r
mkdir -p $out/classes $out/aar $gen
res=(-S src/main/res); pkgs=()
for aar in $(tr : " " < $out/aars.txt); do
  dir=$out/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d $out/classes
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
