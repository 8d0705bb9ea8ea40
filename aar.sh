#!/bin/sh
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar
cd target
mkdir -p gen aar
for f in dependency/*.aar; do
	d=aar/$(basename $f .aar)
	unzip -qo $f -d $d
	mkdir -p $d/res
	unzip -qo $d/classes.jar -d classes
	S="$S -S $d/res"
	P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -S ../src/main/res $S --extra-packages ${P#:} -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F res.apk -J gen
rm gen/com/jallanex/pg/bmo/R.java
javac -d classes $(find gen -name R.java)
