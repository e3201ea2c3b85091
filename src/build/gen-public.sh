#!/bin/sh
# Usage (from the repo root, after adding or removing any resource): sh src/build/gen-public.sh
# Rewrites res/values/public.xml (every resource in res/ pinned to its R.java id) and res/values/ids.xml
# (every @+id/@id name used in res/ that no values file declares). Fails if a name is not in R.java.
# Values entries are read one tag per line (<string name="x">, <item type="id" name="y"/>, ...).
set -eu
export LC_ALL=C
res=src/main/res; rjava=src/main/java/com/syronia/chitu/R.java
names=$(mktemp); trap 'rm -f "$names"' EXIT
for d in "$res"/*/; do
  t=$(basename "$d"); t=${t%%-*}
  case $t in drawable|layout|anim|raw|color|menu|xml)
    for f in "$d"*; do if [ -f "$f" ]; then n=$(basename "$f"); echo "$t ${n%%.*}"; fi; done ;;
  esac
done > "$names"
find "$res" -name '*.xml' ! -name public.xml ! -name ids.xml | xargs awk '
{ s = $0
  while (match(s, /@\+?id\/[A-Za-z0-9_]+/)) { r = substr(s, RSTART, RLENGTH); sub(/.*\//, "", r); print "ref " r; s = substr(s, RSTART + RLENGTH) }
  if (FILENAME !~ /\/values[^\/]*\/[^\/]*$/) next
  s = $0
  while (match(s, /<[a-z-]+ [^>]*>/)) {
    e = substr(s, RSTART + 1, RLENGTH - 1); s = substr(s, RSTART + RLENGTH)
    if (e !~ / name="/) continue
    t = e; sub(/ .*/, "", t); n = e; sub(/.* name="/, "", n); sub(/".*/, "", n)
    if (t == "item") { if (e !~ / type="/) continue; t = e; sub(/.* type="/, "", t); sub(/".*/, "", t) }
    if (t ~ /-array$/) t = "array"; if (t == "enum" || t == "flag") t = "id"
    if (t ~ /^(string|color|dimen|style|array|bool|integer|attr|id|drawable)$/ && n !~ /:/) print t " " n
  } }' >> "$names"
sort -u "$names" | awk -v rjava="$rjava" -v pub="$res/values/public.xml" -v ids="$res/values/ids.xml" '
BEGIN {
  while ((getline l < rjava) > 0) {
    if (match(l, /static final class [A-Za-z_]+/)) { c = substr(l, RSTART + 19, RLENGTH - 19); continue }
    if (c != "styleable" && match(l, /int [A-Za-z0-9_]+ *= *0[xX][0-9a-fA-F]+/)) {
      s = substr(l, RSTART + 4, RLENGTH - 4); gsub(/ /, "", s); split(s, kv, "="); id[c "/" kv[1]] = tolower(kv[2]) } }
}
{ t = $1; n = $2; if (t == "ref") { t = "id"; ref[n] = 1 } else if (t == "id") def[n] = 1
  k = t "/" n; gsub(/\./, "_", k)
  if (!(k in id)) { print "gen-public: " t " " n " is not in R.java" > "/dev/stderr"; bad = 1; next }
  if (!((t, n) in seen)) { seen[t, n] = 1; pins[++m] = id[k] " <public type=\"" t "\" name=\"" n "\" id=\"" id[k] "\"/>" } }
END {
  if (bad) exit 1
  print "<resources>" > pub; close(pub); p = "sort | cut -d\" \" -f2- | sed \"s/^/    /\" >> " pub
  for (i = 1; i <= m; i++) print pins[i] | p
  close(p); print "</resources>" >> pub
  print "<resources>" > ids; close(ids); p = "sort >> " ids
  for (n in ref) if (!(n in def)) print "    <item type=\"id\" name=\"" n "\"/>" | p
  close(p); print "</resources>" >> ids
}'
