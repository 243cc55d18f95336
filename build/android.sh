#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for, run in generate-sources:
# the AARs' classes go on the class paths, aapt makes R and the resource APK from the manifest and
# the resources of the app and of every AAR, gcc builds the app's native library, and Robolectric is
# told where the manifest and the resource APK are.
# Arguments: framework-res.apk, the server's port, the socket's port, the build directory.
set -euo pipefail
framework=$1 server_port=$2 socket_port=$3 t=$4
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native $t/aar

# AARs: classes.jar onto the class path, res/ and the package name kept for aapt
res_args=() packages=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # aapt v1 reads <id name=".."/> in values as an error
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' \
      -exec sed -i -E 's#<id name="([^"]+)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
    out=$t/classes; case "$aar" in */test/*) out=$t/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  fi
  case "$aar" in */test/*) continue ;; esac
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# R.java for the app and every library package, and the resource APK
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

# the app's native library; its default URLs point at the server on this machine
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -DSERVER_URL="\"http://127.0.0.1:$server_port/\"" -DSOCKET_URL="\"http://127.0.0.1:$socket_port\"" \
  -o $t/native/libnative-lib.so src/main/cpp/native-lib.c

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lannoza
EOF
