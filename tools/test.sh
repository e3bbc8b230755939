#!/usr/bin/env bash
# The README's test command: installs what a new machine lacks, starts the Parse backend (backend/),
# then builds and runs the tests; the backend is stopped at the end.
set -euo pipefail
cd "$(dirname "$0")/.."
missing=()
for package in aapt android-framework-res unzip; do
    dpkg -s "$package" >/dev/null 2>&1 || missing+=("$package")
done
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi
# The Update tests need the Parse backend with the sample set.
trap 'bash backend/stop.sh' EXIT
bash backend/start.sh
node backend/load-sample.js
mvn -B test
