// Compiles the .sol files here (npm solc 0.8.26, london, optimizer on) and writes each contract's
// creation bytecode into the BINARY of its wrapper in ../java/org/dalnetia/dma/base/util/contract.
// Run from the project root (where node_modules is): node exchange/src/main/solidity/compile.js
const fs = require('fs'), path = require('path'), solc = require('solc');
const names = ['NFTokenDMA', 'TokenDMA', 'ChargeActivity', 'PledgeActivity', 'DMAPlatform'];
const sources = {};
for (const n of names) sources[n + '.sol'] = { content: fs.readFileSync(path.join(__dirname, n + '.sol'), 'utf8') };
const out = JSON.parse(solc.compile(JSON.stringify({
    language: 'Solidity', sources,
    settings: { evmVersion: 'london', optimizer: { enabled: true, runs: 200 },
                outputSelection: { '*': { '*': ['evm.bytecode.object'] } } }
})));
const errors = (out.errors || []).filter(e => e.severity === 'error');
if (errors.length) { console.error(errors.map(e => e.formattedMessage).join('\n')); process.exit(1); }
const javaDir = path.join(__dirname, '../java/org/dalnetia/dma/base/util/contract');
for (const n of names) {
    const file = path.join(javaDir, n + '.java'), bin = out.contracts[n + '.sol'][n].evm.bytecode.object;
    fs.writeFileSync(file, fs.readFileSync(file, 'utf8').replace(/BINARY = "[^"]*"/, 'BINARY = "' + bin + '"'));
    console.log(n + ': ' + bin.length / 2 + ' bytes');
}
