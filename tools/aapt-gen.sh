#!/usr/bin/env bash
# Generates R.java (app package + library packages + extra packages) and a binary
# resource apk (resources.ap_) for Robolectric, using Debian's aapt (v1) and
# Debian's framework-res.apk (API 29).  Called by maven-antrun-plugin in generate-sources.
#
# usage: aapt-gen.sh BASEDIR BUILDDIR APP_PACKAGE EXTRA_PACKAGES(colon-separated) FRAMEWORK_RES_APK [MODULE_PACKAGES [MODULE_ALIASES]]
#   MODULE_PACKAGES: pkg=prefix[:pkg=prefix...], packages with an R of their own (tools/module-r.py)
#   MODULE_ALIASES: resources such a package names differently from the app (tools/module-r.py)
set -euo pipefail
basedir=$1 build=$2 pkg=$3 extra=$4 framework=$5 modules=${6:-} aliases=${7:-}

aardir=$build/aar                      # AARs unpacked here by tools/unpack-aars.sh
gen=$build/generated-sources/r         # R.java output (added as a source root)
cfgdir=$build/generated-test-resources/robolectric/com/android/tools
apk=$build/resources.ap_
manifest=$basedir/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# aapt v1 doesn't know some things aapt2 accepts in AAR values files; patch the unpacked copies:
#  - <id name="x"/>                         -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/>   -> <attr name="android:x"/>   (inside declare-styleable:
#    v1 reads a format on a framework attr as a redefinition: 'Attribute "android:alpha" has already been defined')
#  - <dimen name="x">30%</dimen>           -> <item type="dimen" format="fraction">  ('Fraction types not allowed')
#  - "@id/x" in layouts/xml -> "@+id/x"    (v1 rejects a forward reference to an id declared
#    further down the same file: 'No resource found ... @id/material_clock_period_am_button')
# The app's own res (written for aapt2 too) is copied to target/app-res and patched the same way.
appres=$build/app-res
rm -rf "$appres" && cp -r "$basedir/src/main/res" "$appres"
for f in "$appres" "$aardir"/*/res; do
  [ -d "$f" ] || continue
  # res dirs for API > 29 (e.g. values-v31 -> @android:color/system_neutral1_1000) can't link against
  # API 29 framework-res: drop them; at run time the lower-API variants are used instead
  for q in "$f"/*-v[0-9]*; do
    v=$(basename "$q" | sed -n 's/.*-v\([0-9][0-9]*\)\(-.*\)\?$/\1/p')
    [ -n "$v" ] && [ "$v" -gt 29 ] && rm -rf "$q"
  done
  find "$f" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\?\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$f" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) \
      -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done

# -S order matters: the left-most directory wins on conflicts (later ones are overlays
# added with --auto-add-overlay). App res first, then every AAR's res (sorted, stable).
args=(-S "$appres")
pkgs=()
for d in $(ls -1d "$aardir"/*/ 2>/dev/null | sort); do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
  fi
  # library package from the AAR's manifest -> R class for that package too
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
  fi
done
[ -d "$basedir/src/main/assets" ] && args+=(-A "$basedir/src/main/assets")

extras=$(printf '%s\n' ${extra//:/ } "${pkgs[@]}" | grep -v "^$pkg\$" | sort -u | paste -sd: -)

rm -rf "$gen" && mkdir -p "$gen" "$cfgdir"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${args[@]}" \
  -J "$gen" \
  --extra-packages "$extras" \
  -F "$apk"

python3 "$basedir/tools/module-r.py" "$gen" "$pkg" "$modules" "$aliases"

cat > "$cfgdir/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
echo "aapt: $(ls "$gen"/*/ -d 2>/dev/null | wc -l) R roots, $(( ${#args[@]} / 2 )) res dirs -> $apk"
