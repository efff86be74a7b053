#!/usr/bin/env bash
# Android's build steps that Maven lacks, run by the pom in generate-sources:
# puts the classes of the AAR libraries into target/classes, makes the R classes of this tree's packages and of
# the libraries with Debian's aapt, and packs the compiled resources for Robolectric (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
own_packages=(pl.norririo.treespot.core pl.norririo.treespot.core_database pl.norririo.treespot.core_framework
  pl.norririo.treespot.treespotframework pl.norririo.library.audio_manager_library
  pl.norririo.library.info_pager_library pl.norririo.library.panorama_view
  pl.norririo.library.photo_gallery_library library.admistad.pl.map_library)

mkdir -p "$target/classes" "$target/aar-res"
res_args=(-S src/main/res)
packages=("${own_packages[@]}")
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    # androidx.test (Robolectric's) is built by a Kotlin newer than this build's: its module file stays out.
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' \
      $([[ $name == androidx.test.* ]] && echo 'META-INF/*.kotlin_module')
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

mkdir -p "$target/src"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/src" -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"

config="$target/classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=pl.norririo.treespot.krzemiennyszlak
EOF
