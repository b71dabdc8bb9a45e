#!/usr/bin/env bash
# Packages the app's and the libraries' resources with Debian's aapt (v1) into target/resources.ap_
# and writes the libraries' R classes. Run by Maven in generate-sources, after the AARs are unzipped
# into target/aar/{main,test}. The hand-written app R.java stays: its ids are checked, not replaced.
set -euo pipefail
out=target/aapt
rm -rf "$out" target/generated-sources/aapt target/generated-test-sources/aapt
mkdir -p "$out/res" "$out/gen" target/generated-sources/aapt target/generated-test-sources/aapt

args=() main_pkgs=() test_pkgs=()
for scope in main test; do
    for aar in target/aar/$scope/*/; do
        name=$(basename "$aar")
        if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
            # aapt v1 knows neither aapt2's <id name=".."/> nor the API 31 attribute android:lStar.
            cp -r "$aar/res" "$out/res/$name"
            find "$out/res/$name" -name '*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
            args+=(-S "$out/res/$name")
        fi
        if [ -s "$aar/R.txt" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
            if [ $scope = main ]; then main_pkgs+=("$pkg"); else test_pkgs+=("$pkg"); fi
        fi
    done
done

extra=$(IFS=:; echo "${main_pkgs[*]}:${test_pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out/gen" -F target/resources.ap_

# Every field of the hand-written R.java must have the id aapt gave it.
fields() { awk '/ class [a-z]+ /{t=$5} / static int /{gsub(/[;=]/," "); print t, $4, $5}' "$1" | sort; }
fields src/main/java/com/lorvano/app/R.java > "$out/kept.txt"
fields "$out/gen/com/lorvano/app/R.java" | while read -r t n v; do echo "$t $n $((v))"; done | sort > "$out/made.txt"
missing=$(comm -23 "$out/kept.txt" "$out/made.txt")
if [ -n "$missing" ]; then echo "R.java ids that aapt did not give: $missing" >&2; exit 1; fi
rm "$out/gen/com/lorvano/app/R.java"

# core's ColorStateListInflaterCompat reads the styleable entry dropped with android:lStar above.
core=$out/gen/androidx/core/R.java
sed -i 's|^\(\s*\)public static int ColorStateListItem_lStar = \([^;]*\);|&\n\1public static int ColorStateListItem_android_lStar = \2;|' "$core"
grep -q ColorStateListItem_android_lStar "$core"

for pkg in "${main_pkgs[@]}"; do
    dir=${pkg//.//}; mkdir -p "target/generated-sources/aapt/$dir"; cp "$out/gen/$dir/R.java" "target/generated-sources/aapt/$dir/"
done
for pkg in "${test_pkgs[@]}"; do
    dir=${pkg//.//}; mkdir -p "target/generated-test-sources/aapt/$dir"; cp "$out/gen/$dir/R.java" "target/generated-test-sources/aapt/$dir/"
done
