#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars and
# target/test-aars, puts their classes on the class path (target/classes, target/test-classes),
# links their resources and the app's src/main/res with Debian's aapt2 against android-all 14,
# writes R for the app and for each library package, and tells Robolectric where the result is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Unpacks one AAR once: classes into $2, resources (patched for Debian's aapt2) compiled to a zip.
unpack() {
  local aar=$1 classes=$2 name d
  name=$(basename "$aar" .aar); d=$T/aar/$name
  [ -f "$d/.done" ] && return 0
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; done
  # Support library 28 (old screens only): classes only, as its attributes clash with AndroidX's; material-dialogs runs on these two.
  case $name in support-compat-28*|recyclerview-v7-28*) ;; *-28.0.0) touch "$d/.done"; return 0;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt2 knows no -v35 qualifiers and no macro resources: drop the former, inline the latter.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[5-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    perl -0777 -ne 'while (/<macro name="([^"]+)">(.*?)<\/macro>/gs) { print "$1\t$2\n" }' "$d"/res/values*/*.xml > "$d/macros.txt" || true
    if [ -s "$d/macros.txt" ]; then
      find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0777 -i -pe '
        BEGIN { local $/ = "\n"; open my $f, "<", "'"$d/macros.txt"'"; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
        s/\s*<macro name="[^"]+">.*?<\/macro>//gs; s/\@macro\/([A-Za-z0-9_]+)/$m{$1}/g'
    fi
    # Debian's aapt2 crashes linking a reference to a framework drawable (aboutlibraries' search menu item): drop such icons.
    grep -rlZ 'android:icon="@android:drawable/' "$d/res" | xargs -0 -r perl -i -pe 's/\s*android:icon="\@android:drawable\/[^"]*"//g' || true
    aapt2 compile --dir "$d/res" -o "$T/flat/$name.zip" 2>"$d/aapt2.log" || { cat "$d/aapt2.log"; exit 1; }
  fi
  touch "$d/.done"
}

for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/test-aars/*.aar; do [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" "$T/test-classes"; done

# The app's resources, always recompiled.
rm -f "$T/flat/zz-app.zip"
aapt2 compile --dir src/main/res -o "$T/flat/zz-app.zip"

# Link order: libraries first (core before appcompat before material), the app last, so later ones win.
order() { for f in "$T"/flat/*.zip; do n=$(basename "$f"); case $n in
  zz-app.zip) p=9;; material-*) p=8;; appcompat-*) p=7;; core-[0-9]*) p=1;; *) p=5;; esac; echo "$p $f"; done | sort | cut -d' ' -f2; }
args=(); for f in $(order); do args+=(-R "$f"); done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -I "$T/android-all-link.jar" --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay \
  --min-sdk-version 24 --target-sdk-version 34 "${args[@]}" \
  --java "$T/generated-sources/r" --output-text-symbols "$T/R.txt" -o "$T/resources.ap_" 2>&1 | grep -v "Unknown chunk type '200'" || true
[ -f "$T/resources.ap_" ] || { echo "aapt2 link failed"; exit 1; }

# R of each library package: its own symbols with the app's final values.
for d in "$T"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ ! -f "$T/generated-sources/r/${pkg//.//}/R.java" ] || continue
  mkdir -p "$T/generated-sources/r/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { key = $2 " " $3; line[key] = $0; next }
    { key = $2 " " $3; if (!(key in line) || seen[key]++) next; l = line[key]; split(l, w, " ")
      val = substr(l, index(l, w[3]) + length(w[3]) + 1)
      body[w[2]] = body[w[2]] "    public static " (w[1] == "int[]" ? "int[] " : "int ") w[3] " = " val ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]; print "}" }
  ' "$T/R.txt" "$d/R.txt" > "$T/generated-sources/r/${pkg//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=ch.b3nz.lucidity
EOF
