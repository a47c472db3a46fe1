// SPDX-License-Identifier: MIT
// TokenDMA: the ERC-20 payment token of the activities and the platform.
// Rules: name "DMA Token", symbol "DMA", 18 decimals; the constructor takes no arguments and gives
// the whole fixed supply (1,000,000 tokens) to the deployer. transfer and transferFrom refuse a
// zero recipient or a short balance; transferFrom also needs allowance(from, sender) >= value and
// lowers it. approve sets the allowance (it does not add to it). Calls return true or revert.
pragma solidity ^0.8.20;

contract TokenDMA {
    string public constant name = "DMA Token";
    string public constant symbol = "DMA";
    uint8 public constant decimals = 18;
    uint256 public totalSupply = 1000000 * 10 ** 18;
    mapping(address => uint256) public balanceOf;
    mapping(address => mapping(address => uint256)) public allowance;

    event Transfer(address indexed from, address indexed to, uint256 value);
    event Approval(address indexed owner, address indexed spender, uint256 value);

    constructor() {
        balanceOf[msg.sender] = totalSupply;
        emit Transfer(address(0), msg.sender, totalSupply);
    }

    function transfer(address to, uint256 value) external returns (bool) {
        _move(msg.sender, to, value);
        return true;
    }

    function approve(address spender, uint256 value) external returns (bool) {
        allowance[msg.sender][spender] = value;
        emit Approval(msg.sender, spender, value);
        return true;
    }

    function transferFrom(address from, address to, uint256 value) external returns (bool) {
        require(allowance[from][msg.sender] >= value, "allowance too low");
        allowance[from][msg.sender] -= value;
        _move(from, to, value);
        return true;
    }

    function _move(address from, address to, uint256 value) private {
        require(to != address(0), "zero recipient");
        require(balanceOf[from] >= value, "balance too low");
        balanceOf[from] -= value;
        balanceOf[to] += value;
        emit Transfer(from, to, value);
    }
}
