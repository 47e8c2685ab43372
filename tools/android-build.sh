#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AARs to target/aar/files and listed them in target/aar/list.txt.
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes
#     (test-scope AARs into target/test-classes), so javac and surefire see them;
#  2. compiles app res + every AAR's res with Debian's aapt (v1) against API-29 framework-res:
#     target/android/resources.ap_ (loaded by Robolectric), R.txt, and
#     target/generated-sources/r: R.java for the app package and for every library package
#     that has resources (same ids: one merged resource table).
# Needs: aapt + android-framework-res (Debian), unzip, sed, awk.
set -euo pipefail
BASE=$1 TARGET=$2 PKG=$3 FWRES=$4
AAR=$TARGET/aar
OUT=$TARGET/android
GEN=$TARGET/generated-sources/r

command -v aapt >/dev/null || { echo "android-build: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FWRES" ] || { echo "android-build: $FWRES not found: apt-get install -y android-framework-res" >&2; exit 1; }

# forget the classes an earlier run unpacked (an AAR may have changed version since)
if [ -f "$AAR/unpacked.txt" ]; then xargs -d '\n' rm -f < "$AAR/unpacked.txt"; fi
rm -rf "$AAR/x" "$AAR/unpacked.txt" "$OUT" "$GEN"
mkdir -p "$AAR/x" "$OUT/assets" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

res_args=()      # -S dirs, highest priority first
rpkgs=()         # "package R.txt" of each library that has resources: it gets an R class
# list.txt: "   group:artifact:aar:version:scope" in pom order (dependents before dependencies)
while read -r g a t v s; do
  f="$AAR/files/$g.$a-$v.aar"
  d="$AAR/x/$g.$a"
  [ -f "$f" ] || { echo "android-build: missing $f" >&2; exit 1; }
  unzip -q -o "$f" -d "$d"
  if [ "$s" = test ]; then dest="$TARGET/test-classes"; else dest="$TARGET/classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -o "$j" -d "$dest"
      unzip -Z1 "$j" | grep -v '/$' | sed "s|^|$dest/|" >> "$AAR/unpacked.txt"
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
  if [ "$s" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAR values were written for aapt2; make them acceptable to aapt v1:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="..." name="android:x"/> (a framework attr re-declared with a format) -> <attr name="android:x"/>
    #  <dimen name="x">30%</dimen>  ->  <item name="x" type="dimen" format="fraction">30%</item>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    #  "@id/x" forward references in layouts etc. (aapt2 pre-collects ids, aapt v1 does not) -> "@+id/x"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    #  res dirs for API 30+ (e.g. material's values-v31 -> @android:color/system_*) cannot link against
    #  API-29 framework-res: drop them (the default resources serve every SDK instead)
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    res_args+=(-S "$d/res")
  fi
  if [ "$s" != test ] && [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then rpkgs+=("$p $d/R.txt"); fi
  fi
done < <(grep -E '^ +[^ ]+:aar:' "$AAR/list.txt" | sed 's/ --.*//' | awk '{print $1}' | tr ':' ' ')

if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$OUT/assets/"; fi
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
app_res=()
if [ -d "$BASE/src/main/res" ]; then app_res=(-S "$BASE/src/main/res"); fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FWRES" \
  "${app_res[@]}" "${res_args[@]}" \
  -A "$OUT/assets" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# One R class per library package, holding the symbols of that library's own R.txt (what its
# classes were compiled against) with the ids of the merged table (target/android/R.txt).
# (aapt's --extra-packages would also work, but writes every symbol into every R: ~2 MB each.)
for p in $(printf '%s\n' "${rpkgs[@]}" | awk '{print $1}' | sort -u); do
  out="$GEN/${p//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  printf '%s\n' "${rpkgs[@]}" | awk -v p="$p" '$1==p {print $2}' | xargs cat > "$OUT/want.txt"
  awk -v pkg="$p" '
    FNR==NR { want[$2" "$3]=1; next }
    ($2" "$3) in want {
      seen[$2" "$3]=1
      if ($1=="int[]") { v=$0; sub(/^[^{]*/, "", v); decl="public static final int[] " $3 " = " v ";" }
      else decl="public static final int " $3 " = " $4 ";"
      if (!($2 in body)) order[++n]=$2
      body[$2]=body[$2] "    " decl "\n"
    }
    END {
      print "/* generated by tools/android-build.sh */"
      print "package " pkg ";"
      print "public final class R {"
      print "  private R() {}"
      for (i=1;i<=n;i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      print "}"
      for (k in want) if (!(k in seen)) m++
      if (m) printf "android-build: %s: %d symbols of its R.txt are not in the merged table\n", pkg, m > "/dev/stderr"
    }' "$OUT/want.txt" "$OUT/R.txt" > "$out"
done
rm -f "$OUT/want.txt"
echo "android-build: R for $PKG and $(printf '%s\n' "${rpkgs[@]}" | awk '{print $1}' | sort -u | wc -l) library packages; resources.ap_ $(stat -c %s "$OUT/resources.ap_") bytes"
