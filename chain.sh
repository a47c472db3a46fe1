# Sourced by test.sh and example.sh: starts ganache on 127.0.0.1:8545 with the ten deterministic
# accounts (100 ETH each) unless a node already answers there, and stops it on exit.
if ! curl -s -o /dev/null -X POST -H 'Content-Type: application/json' \
    --data '{"jsonrpc":"2.0","method":"net_version","params":[],"id":1}' http://127.0.0.1:8545; then
  node_modules/.bin/ganache --wallet.deterministic --chain.hardfork london \
    --server.host 127.0.0.1 --server.port 8545 --logging.quiet > ganache.log 2>&1 &
  GANACHE_PID=$!
  trap 'kill $GANACHE_PID 2>/dev/null || true' EXIT
  for _ in $(seq 1 60); do
    curl -s -o /dev/null -X POST -H 'Content-Type: application/json' \
      --data '{"jsonrpc":"2.0","method":"net_version","params":[],"id":1}' http://127.0.0.1:8545 && break
    sleep 1
  done
fi
