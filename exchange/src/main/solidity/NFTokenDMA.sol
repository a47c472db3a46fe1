// SPDX-License-Identifier: MIT
// NFTokenDMA: the ERC-721 style asset (tickets) sold by the activities and the platform.
// Rules:
// - constructor(name, symbol, metadata) keeps the three texts; the deployer is the minter.
// - mintWithArray(to, metaData, tokenIds, canTrans, canBurn): deployer only; each id must be new
//   and `to` not zero; every id gets metaData. canTrans false makes the token non-transferable
//   (transferFrom refuses it); canBurn is kept with the token (nothing here burns).
// - approve(to, tokenId) / approveWithArray(to, tokenIds): by the holder only; one approved
//   address per token, cleared when the token moves.
// - transferFrom(from, to, tokenId): `from` must hold the token, `to` not zero, the sender must be
//   the holder or the approved address. No safeTransferFrom / receiver checks, no operators.
// - ownerOf (reverts for an unknown id), balanceOf, getApproved, tokenIds(owner) = ids held now
//   (order changes as tokens leave).
pragma solidity ^0.8.20;

contract NFTokenDMA {
    string public name;
    string public symbol;
    string public metadata;
    address public minter;

    mapping(uint256 => address) private owners;
    mapping(uint256 => address) public getApproved;
    mapping(uint256 => string) public tokenMetadata;
    mapping(uint256 => bool) public canTrans;
    mapping(uint256 => bool) public canBurn;
    mapping(address => uint256[]) private held;
    mapping(uint256 => uint256) private heldIndex;

    event Transfer(address indexed from, address indexed to, uint256 indexed tokenId);
    event Approval(address indexed owner, address indexed approved, uint256 indexed tokenId);

    constructor(string memory _name, string memory _symbol, string memory _metadata) {
        name = _name;
        symbol = _symbol;
        metadata = _metadata;
        minter = msg.sender;
    }

    function mintWithArray(address to, string calldata metaData, uint256[] calldata ids,
                           bool _canTrans, bool _canBurn) external {
        require(msg.sender == minter, "only the deployer mints");
        require(to != address(0), "zero recipient");
        for (uint256 i = 0; i < ids.length; i++) {
            uint256 id = ids[i];
            require(owners[id] == address(0), "token exists");
            tokenMetadata[id] = metaData;
            canTrans[id] = _canTrans;
            canBurn[id] = _canBurn;
            _add(to, id);
            emit Transfer(address(0), to, id);
        }
    }

    function ownerOf(uint256 tokenId) public view returns (address) {
        address holder = owners[tokenId];
        require(holder != address(0), "no such token");
        return holder;
    }

    function balanceOf(address owner) external view returns (uint256) {
        return held[owner].length;
    }

    function tokenIds(address owner) external view returns (uint256[] memory) {
        return held[owner];
    }

    function approve(address to, uint256 tokenId) public {
        address holder = ownerOf(tokenId);
        require(msg.sender == holder, "only the holder approves");
        getApproved[tokenId] = to;
        emit Approval(holder, to, tokenId);
    }

    function approveWithArray(address to, uint256[] calldata ids) external {
        for (uint256 i = 0; i < ids.length; i++) {
            approve(to, ids[i]);
        }
    }

    function transferFrom(address from, address to, uint256 tokenId) external {
        require(ownerOf(tokenId) == from, "from does not hold the token");
        require(msg.sender == from || msg.sender == getApproved[tokenId], "not holder nor approved");
        require(to != address(0), "zero recipient");
        require(canTrans[tokenId], "token not transferable");
        delete getApproved[tokenId];
        _remove(from, tokenId);
        _add(to, tokenId);
        emit Transfer(from, to, tokenId);
    }

    function _add(address to, uint256 id) private {
        owners[id] = to;
        heldIndex[id] = held[to].length;
        held[to].push(id);
    }

    function _remove(address from, uint256 id) private {
        uint256[] storage list = held[from];
        uint256 last = list[list.length - 1];
        list[heldIndex[id]] = last;
        heldIndex[last] = heldIndex[id];
        list.pop();
        delete heldIndex[id];
    }
}
