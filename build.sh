#!/bin/bash
# Builds R with Debian's aapt and runs `mvn test ARGS` against the server stand-in.
set -e
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
mkdir -p target/classes target/gen
RES= PKGS=
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf $dir && unzip -qo $aar -d $dir
  [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d target/classes
  [ -f $dir/res/values/values.xml ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $dir/res/values/values.xml
  [ -d $dir/res ] && RES="$RES -S $dir/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -I $FW \
  -F target/app.ap_ -J target/gen --extra-packages ${PKGS#:}
javac -d target/classes $(find target/gen -name R.java)
python3 stubs/server.py 8099 &
trap "kill $!" EXIT
mvn test "$@"
