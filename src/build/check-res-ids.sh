#!/bin/sh
# Usage: check-res-ids.sh <resources .ap_> <committed R.java>
# Fails if a compiled resource is not pinned by public.xml, or if its id/name
# disagrees with the committed R.java.
set -eu
apk="$1"; rjava="$2"
aapt dump resources "$apk" | awk -v rjava="$rjava" '
BEGIN {
  while ((getline line < rjava) > 0) {
    if (match(line, /static final class [A-Za-z_]+/)) {
      cls = substr(line, RSTART + 19, RLENGTH - 19); continue
    }
    if (cls != "styleable" && match(line, /int [A-Za-z0-9_]+ *= *0[xX][0-9a-fA-F]+/)) {
      s = substr(line, RSTART + 4, RLENGTH - 4); gsub(/ /, "", s)
      split(s, kv, "="); ids[cls "/" kv[1]] = tolower(kv[2])
    }
  }
  bad = 0; n = 0
}
/^ *spec resource 0x/ {
  n++; id = $3; sub(/:$/, "", $4); split($4, pn, ":"); tn = pn[2]; gsub(/\./, "_", tn)
  if ($5 != "flags=0x40000000") { print "NOT PINNED in public.xml: " tn " got " id; bad = 1 }
  else if (!(tn in ids)) { print "NOT IN R.java: " tn " " id; bad = 1 }
  else if (ids[tn] != id) { print "ID MISMATCH: " tn " R.java=" ids[tn] " apk=" id; bad = 1 }
}
END { if (n == 0) { print "no resources found in " FILENAME; exit 1 } ; if (bad) exit 1; print "check-res-ids: " n " resources match R.java" }'
