#!/bin/bash
# Unpacks the libraries that copy-dependencies put in target/deps: classes into target/classes,
# each AAR's res/ (with its package) and the pull-to-refresh apklib's src/ and res/ for the app.
set -e
cd "$(dirname "$0")/target"
rm -rf classes aar ptr aapt-args
mkdir -p classes aar ptr
for f in deps/*.jar; do unzip -qo "$f" -d classes -x 'META-INF/*'; done
for f in deps/*.aar; do
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "aar/$n"
    if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d classes -x 'META-INF/*'; fi
    if [ -d "aar/$n/res" ] && [ -n "$(ls -A "aar/$n/res")" ]; then
        # aapt here reads ids only as <item type="id" name="x"/>
        find "aar/$n/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' {} +
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)
        echo "$PWD/aar/$n/res $pkg" >> aapt-args
    fi
done
for f in deps/*.apklib; do unzip -qo "$f" -d ptr; done
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ptr/AndroidManifest.xml | head -1)
echo "$PWD/ptr/res $pkg" >> aapt-args
