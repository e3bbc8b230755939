#!/usr/bin/env bash
# The README's test command: installs what a new machine lacks, then builds and runs the tests.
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
mvn -B test
