#!/usr/bin/env bash
# Links the AARs that Maven copied into target/aars: their classes.jar and libs/*.jar are merged into
# target/classes (test AARs into target/test-classes), and aapt builds R for the app, its own packages
# that name a bare R and every library package, plus the resource package Robolectric reads.
set -euo pipefail
aars=$1
framework=$2
target=$(dirname "$aars")
base=$(dirname "$target")
unpacked=$aars/unpacked
rm -rf "$unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_dirs=()
packages=(cn.com.branerio.biometric com.common.controls.dialog cn.com.branerio.microSign)
link() {
  local from=$1 into=$2
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$into"; fi
    done
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    # support and AndroidX resources clash in one aapt run; AndroidX R classes come from the support table
    case $(basename "$aar") in
      androidx.*) ;;
      *) if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi ;;
    esac
  done
}
link "$aars/main" "$target/classes"
link "$aars/test" "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'cn.com.branerio.JustSign' | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
