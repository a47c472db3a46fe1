#!/usr/bin/env bash
# Runs the merchant example (service module: org.dalnetia.dma.service.example.MerchantExample) on the
# local Ethereum node: installs ganache if missing, starts it (chain.sh), builds quietly, runs it.
set -euo pipefail
cd "$(dirname "$0")"
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error
source ./chain.sh
mvn -q -B install -DskipTests
mvn -q -B -pl service exec:java -Dslf4j.internal.verbosity=ERROR -Dexec.mainClass=org.dalnetia.dma.service.example.MerchantExample
