#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that maven-dependency-plugin copied
# into target/aar (main) or target/aar-test (test): their classes go into the class folder and,
# for main, aapt links their resources with the app's into R.java and target/resources.ap_.
set -euo pipefail
if [ "$1" = test ]; then dir=target/aar-test classes=target/test-classes; else dir=target/aar classes=target/classes; fi
mkdir -p "$classes"
res=() packages=()
for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    x=${aar%.aar}
    rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    [ ! -f "$x/classes.jar" ] || unzip -qo "$x/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ -d "$x/res" ]; then
        # aapt2 writes <id name=..>, which Debian's aapt refuses: make it an <item type="id">.
        find "$x/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$x/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done
[ "$1" = main ] || exit 0
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
