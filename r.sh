cd target
for a in dependency/*.aar; do
d=${a%.aar}
unzip -qo $a -d $d
unzip -qo $d/classes.jar -d classes
[ -d $d/res ] && S="$S -S $d/res" P=$P:`grep -o 'package="[^"]*' $d/AndroidManifest.xml|cut -c10-`
done
sed -i 's/<id /<item type="id" /' dependency/*/res/values*/*.xml
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J . --extra-packages $P -F app.ap_
javac -d classes `find -name R.java`
