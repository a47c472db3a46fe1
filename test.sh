#!/usr/bin/env bash
# Installs what the tests need, starts the local Ethereum node (ganache) and runs every module's
# tests. The other stand-ins in stubs/ are started by the tests themselves.
set -euo pipefail
cd "$(dirname "$0")"
npm ci --no-audit --no-fund --loglevel=error
source ./chain.sh
mvn -B test
