#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds R and the resource package with Debian's aapt.
# Usage: build/aar.sh <framework-res.apk>
set -euo pipefail
fw=$1
t=target
mkdir -p $t/aar/x $t/aar/stamps $t/classes $t/test-classes $t/res $t/generated-sources/r
resargs=() pkgs=()
extract() { # aar outdir
	local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
	local dir=$t/aar/x/$name stamp=$t/aar/stamps/$name
	if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
		rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
		for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
		rm -rf "$out"/META-INF/MANIFEST.MF "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
		touch "$stamp"
	fi
}
for aar in $t/aar/main/*.aar; do
	extract "$aar" $t/classes
	dir=$t/aar/x/$(basename "$aar" .aar)
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		resargs+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
for aar in $t/aar/test/*.aar; do [ -e "$aar" ] && extract "$aar" $t/test-classes; done
rm -rf $t/res/r-new; mkdir -p $t/res/r-new
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
	"${assets[@]}" -I "$fw" -J $t/res/r-new --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/res/resources.ap_
(cd $t/res/r-new && find . -name R.java) | while read -r f; do
	mkdir -p "$(dirname "$t/generated-sources/r/$f")"
	cmp -s "$t/res/r-new/$f" "$t/generated-sources/r/$f" || cp "$t/res/r-new/$f" "$t/generated-sources/r/$f"
done
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=net.braremex.flava\n' \
	"$PWD/$t/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
