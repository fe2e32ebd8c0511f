#!/usr/bin/env bash
# Puts the AAR dependencies on the class paths and makes R.java and the resource APK with aapt.
# $1: Maven's target directory; $2: the framework-res.apk that aapt links against.
set -eu
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
unpacked=$target/aars/unpacked
rm -rf "$unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
unpack() { # $1: an AAR, $2: where its classes go
    local aar=$1 dir
    dir=$unpacked/$(echo "${aar#$target/aars/}" | tr '/' '_')
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
    done
    echo "$dir"
}

while IFS= read -r aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$target/aars/main" -name '*.aar' | sort)

# Test-scope AARs (androidx.test:monitor, brought by Robolectric) go to the test class path.
while IFS= read -r aar; do
    rel=${aar#$target/aars/test/}
    [ -f "$target/aars/main/$rel" ] && continue
    unpack "$aar" "$target/test-classes" >/dev/null
done < <(find "$target/aars/test" -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/opdj.ap_"
