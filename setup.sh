#!/usr/bin/env bash
# Installe ce qu'il faut pour construire et lancer le programme sur Debian (en root),
# puis remplit ExiftoolComplements/ avec les fichiers du paquet exiftool installé.
set -euo pipefail
cd "$(dirname "$0")"
apt-get update
DEBIAN_FRONTEND=noninteractive apt-get install -y openjdk-17-jdk maven xvfb xauth fonts-dejavu-core \
    libimage-exiftool-perl xdg-utils
doc=/usr/share/doc/libimage-exiftool-perl
mkdir -p ExiftoolComplements/arg_files ExiftoolComplements/fmt_files ExiftoolComplements/config_files
cp -f "$doc"/arg_files/* ExiftoolComplements/arg_files/
cp -f "$doc"/fmt_files/gpx.fmt "$doc"/fmt_files/gpx_wpt.fmt "$doc"/fmt_files/kml.fmt ExiftoolComplements/fmt_files/
cp -f "$doc"/config_files/gps2utm.config* ExiftoolComplements/config_files/
rm -rf ExiftoolComplements/html && cp -r "$doc"/html ExiftoolComplements/html
find ExiftoolComplements -name '*.gz' -exec gunzip -f {} +
