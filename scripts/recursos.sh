#!/usr/bin/env bash
# Prepara lo que Maven no hace con los aar: desempaqueta sus clases en target/classes
# (las de androidx.test, que trae Robolectric, en target/test-classes), genera R con el
# aapt de Debian a partir de src/main/res y de los recursos de cada aar, y escribe la
# configuración con la que Robolectric encuentra el apk de recursos y el manifiesto.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S src/main/res)
paquetes=()
for aar in "$t"/aar/*.aar; do
    nombre=$(basename "$aar" .aar)
    dir="$t/aar-x/$nombre"
    unzip -q -o "$aar" -d "$dir"
    case "$nombre" in androidx.test*) unzip -q -o "$dir/classes.jar" -d "$t/test-classes"; continue ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torvabex.app.sixgym
EOF
