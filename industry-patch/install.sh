#!/usr/bin/env bash
# Installs the getMaxDeficit patch into a game folder: runs IndustryPatch there and, only when it
# exits 0, puts starfarer.api.jar.tmp in place of starfarer.api.jar (the patcher keeps a .bak).
set -u
patcher="$(cd "$(dirname "$0")" && pwd)/target/IndustryPatch.jar"
cd "${1:?usage: install.sh GAME_FOLDER}" || exit 1
java -jar "$patcher"
code=$?
[ "$code" -eq 0 ] || exit "$code"
mv -f starfarer.api.jar.tmp starfarer.api.jar
