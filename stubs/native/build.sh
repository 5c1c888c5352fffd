#!/bin/sh
# Builds the native stand-ins: build.sh <JDK home> <output folder>
set -e
cd "$(dirname "$0")"
mkdir -p "$2"
for lib in cmc-help AdminToolNative; do
  gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" -o "$2/lib$lib.so" "$lib.c"
done
