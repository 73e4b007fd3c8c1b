#!/usr/bin/env bash
# Android glue for a plain-Maven build (no Gradle, no Android SDK), run by exec-maven-plugin in
# generate-sources:
#  1. installs Debian's aapt and android-framework-res (and unzip) when missing;
#  2. copies the AndroidX artifacts listed below, each without its transitive dependencies (their
#     POMs don't resolve under Maven), through a generated POM;
#  3. unpacks their classes (an AAR's classes.jar and libs/*.jar) into target/classes, test ones
#     into target/test-classes: both are on every later class path;
#  4. links src/main/res with every AAR's res/ into target/android/resources.ap_ (Robolectric
#     loads it, see test_config.properties) and compiles the libraries' R classes. The app's own
#     R.java is given; res/values/public.xml pins its ids.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1 repo=$2
work=$out/android fw=/usr/share/android-framework-res/framework-res.apk

main='androidx.activity:activity:1.12.0:aar androidx.activity:activity-compose:1.12.0:aar
androidx.activity:activity-ktx:1.12.0:aar androidx.annotation:annotation-experimental:1.5.0:aar
androidx.annotation:annotation-jvm:1.9.1 androidx.arch.core:core-common:2.2.0
androidx.arch.core:core-runtime:2.2.0:aar androidx.autofill:autofill:1.0.0:aar
androidx.collection:collection-jvm:1.5.0 androidx.collection:collection-ktx:1.5.0
androidx.compose.animation:animation-android:1.12.0:aar
androidx.compose.animation:animation-core-android:1.12.0:aar
androidx.compose.foundation:foundation-android:1.12.0:aar
androidx.compose.foundation:foundation-layout-android:1.12.0:aar
androidx.compose.material:material-icons-core-android:1.7.8:aar
androidx.compose.material:material-icons-extended-android:1.7.8:aar
androidx.compose.material:material-ripple-android:1.12.0:aar
androidx.compose.material3:material3-android:1.5.0:aar
androidx.compose.material3:material3-ripple-android:1.5.0:aar
androidx.compose.runtime:runtime-android:1.12.0:aar
androidx.compose.runtime:runtime-annotation-android:1.12.0:aar
androidx.compose.runtime:runtime-annotation-jvm:1.12.0
androidx.compose.runtime:runtime-retain-android:1.12.0:aar
androidx.compose.runtime:runtime-saveable-android:1.12.0:aar
androidx.compose.ui:ui-android:1.12.0:aar androidx.compose.ui:ui-geometry-android:1.12.0:aar
androidx.compose.ui:ui-graphics-android:1.12.0:aar androidx.compose.ui:ui-text-android:1.12.0:aar
androidx.compose.ui:ui-unit-android:1.12.0:aar androidx.compose.ui:ui-util-android:1.12.0:aar
androidx.concurrent:concurrent-futures:1.2.0 androidx.core:core:1.16.0:aar
androidx.core:core-ktx:1.16.0:aar androidx.core:core-viewtree:1.0.0:aar
androidx.customview:customview-poolingcontainer:1.0.0:aar androidx.emoji2:emoji2:1.4.0:aar
androidx.graphics:graphics-path:1.0.1:aar androidx.graphics:graphics-shapes-android:1.0.1:aar
androidx.interpolator:interpolator:1.0.0:aar androidx.lifecycle:lifecycle-common-java8:2.10.0
androidx.lifecycle:lifecycle-common-jvm:2.10.0 androidx.lifecycle:lifecycle-livedata-core:2.10.0:aar
androidx.lifecycle:lifecycle-process:2.10.0:aar androidx.lifecycle:lifecycle-runtime-android:2.10.0:aar
androidx.lifecycle:lifecycle-runtime-compose-android:2.10.0:aar
androidx.lifecycle:lifecycle-runtime-ktx-android:2.10.0:aar
androidx.lifecycle:lifecycle-viewmodel-android:2.10.0:aar
androidx.lifecycle:lifecycle-viewmodel-ktx:2.10.0:aar
androidx.lifecycle:lifecycle-viewmodel-savedstate-android:2.10.0:aar
androidx.navigationevent:navigationevent-android:1.0.0:aar
androidx.navigationevent:navigationevent-compose-android:1.0.0:aar
androidx.profileinstaller:profileinstaller:1.4.0:aar androidx.room:room-common-jvm:2.8.4
androidx.room:room-runtime-android:2.8.4:aar androidx.savedstate:savedstate-android:1.4.0:aar
androidx.savedstate:savedstate-compose-android:1.4.0:aar androidx.savedstate:savedstate-ktx:1.4.0:aar
androidx.sqlite:sqlite-android:2.6.2:aar androidx.sqlite:sqlite-framework-android:2.6.2:aar
androidx.startup:startup-runtime:1.1.1:aar androidx.tracing:tracing:1.2.0:aar
androidx.versionedparcelable:versionedparcelable:1.1.1:aar androidx.window:window:1.5.0:aar
androidx.window:window-core-jvm:1.5.0 com.google.guava:listenablefuture:1.0 org.jspecify:jspecify:1.0.0'
test='androidx.compose.ui:ui-test-android:1.12.0:aar androidx.compose.ui:ui-test-junit4-android:1.12.0:aar
androidx.concurrent:concurrent-futures-ktx:1.2.0 androidx.test:core:1.7.0:aar
androidx.test:monitor:1.8.0:aar androidx.test:runner:1.7.0:aar
androidx.test.espresso:espresso-core:3.7.0:aar androidx.test.espresso:espresso-idling-resource:3.7.0:aar
androidx.test.ext:junit:1.3.0:aar androidx.test.services:storage:1.6.0:aar
org.hamcrest:hamcrest-library:1.3 javax.inject:javax.inject:1 com.google.code.findbugs:jsr305:3.0.2'

# Nothing to do while the last run's output is newer than this script and the app's resources.
[ -f "$work/resources.ap_" ] && [ -z "$(find "$0" "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
  -newer "$work/resources.ap_" | head -1)" ] && exit 0

if ! command -v aapt >/dev/null || [ ! -f "$fw" ] || ! command -v unzip >/dev/null; then
  sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
  export DEBIAN_FRONTEND=noninteractive
  $sudo apt-get install -y -qq aapt android-framework-res unzip >/dev/null 2>&1 \
    || { $sudo apt-get update -qq && $sudo apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
fi

rm -rf "$work" "$out/aar"; mkdir -p "$work/gen" "$out/aar" "$out/classes" "$out/test-classes"
deps() { for c in $2; do IFS=: read -r g a v t <<<"$c"; echo "<dependency><groupId>$g</groupId>\
<artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type><scope>$1</scope><exclusions>\
<exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; done; }
cat > "$out/aar/pom.xml" <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>aars</artifactId>
<version>1</version><packaging>pom</packaging><dependencies>$(deps compile "$main")$(deps test "$test")
</dependencies></project>
POM
mvn -B -ntp -q -f "$out/aar/pom.xml" -Dmaven.repo.local="$repo" -Dmdep.useSubDirectoryPerScope=true \
  -DoutputDirectory="$out/aar" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies

res_args=(); pkgs=()
for scope in compile test; do
  [ $scope = compile ] && dest=$out/classes || dest=$out/test-classes
  for f in "$out/aar/$scope"/*; do
    case $f in *.jar) unzip -qqo "$f" -x META-INF/MANIFEST.MF -d "$dest" || [ $? = 11 ]; continue ;; esac
    d=$work/$scope/$(basename "$f" .aar); mkdir -p "$d"
    # (unzip exits 11 when a pattern matches nothing: fine here)
    unzip -qqo "$f" -d "$d" classes.jar 'libs/*.jar' 'res/*' R.txt AndroidManifest.xml || [ $? = 11 ]
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -qqo "$jar" -x META-INF/MANIFEST.MF -d "$dest" || [ $? = 11 ]
    done
    if [ -d "$d/res" ]; then
      # aapt 1 (Android 10) vs resources made for aapt2: drop -v30 and up, rewrite <id name=".."/>,
      # drop android:lStar (API 31) attributes.
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
        -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[^>]*\/>/d' {} +
      res_args+=(-S "$d/res")
    fi
    [ ! -s "$d/R.txt" ] || pkgs+=("$scope:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done

extra=$(printf '%s\n' "${pkgs[@]#*:}" | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$fw" -F "$work/resources.ap_" -J "$work/gen" --extra-packages "$extra"
# The app's R.java is the given one: aapt's copy of it is never compiled.
rm -f "$work/gen/com/example/R.java"
for scope in compile test; do
  [ $scope = compile ] && dest=$out/classes || dest=$out/test-classes
  files=$(for p in "${pkgs[@]}"; do [ "${p%%:*}" != $scope ] || echo "$work/gen/$(tr . / <<<"${p#*:}")/R.java"; done)
  [ -z "$files" ] || javac -nowarn -encoding UTF-8 -d "$dest" $files
done
