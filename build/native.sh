#!/usr/bin/env bash
# Builds the media player's native stand-in (stubs/native) for this machine into target/native:
# libwlmedia.so, and empty libraries under the FFmpeg names that WlMedia loads before it.
set -eu
java_home=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
out=target/native
mkdir -p $out
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" stubs/native/wlmedia.c -o $out/libwlmedia.so
for lib in avutil-56 swresample-3 avcodec-58 avformat-58 swscale-5; do
  echo | gcc -shared -fPIC -x c - -o $out/lib$lib.so
done
