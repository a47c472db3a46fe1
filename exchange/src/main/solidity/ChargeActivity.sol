// SPDX-License-Identifier: MIT
// ChargeActivity: a sale of NFTokenDMA tokens for TokenDMA, open until endTime or endActivity.
// Rules:
// - constructor(token721, token20, endTime): endTime in seconds (unix time); the deployer runs it.
// - saveApprove(owner, tokenId, value) / saveApproveWithArray(owner, tokenIds, value): `owner`
//   must hold each token and be the caller, and this contract must be the token's approved
//   address; each token is listed for `owner` at price `value` (a new listing replaces the old).
// - revokeApprove(tokenId) / revokeApprovesWithArray(tokenIds): by the lister of each token;
//   removes the listing.
// - transfer(owner, tokenId, value) / transferWithArray(owner, tokenIds, value): while open
//   (block.timestamp < endTime and endActivity not called); every token must be listed by `owner`
//   and `value` must cover the sum of their prices; the sender pays `value` of token20 to `owner`
//   (the sender approves this contract first) and gets each token from `owner`; the listings go.
// - endActivity(): deployer only; closes the sale for good.
// - getApproveinfo(tokenId) = (owner, tokenId, value) of the listing; (0, tokenId, 0) if none.
pragma solidity ^0.8.20;

import "./NFTokenDMA.sol";
import "./TokenDMA.sol";

contract ChargeActivity {
    struct Listing { address owner; uint256 value; }

    NFTokenDMA public token721;
    TokenDMA public token20;
    uint256 public endTime;
    address public deployer;
    bool public ended;
    mapping(uint256 => Listing) private listings;

    constructor(address _token721, address _token20, uint256 _endTime) {
        token721 = NFTokenDMA(_token721);
        token20 = TokenDMA(_token20);
        endTime = _endTime;
        deployer = msg.sender;
    }

    function saveApprove(address owner, uint256 tokenId, uint256 value) public {
        require(msg.sender == owner && token721.ownerOf(tokenId) == owner, "owner must hold and list");
        require(token721.getApproved(tokenId) == address(this), "activity not approved");
        listings[tokenId] = Listing(owner, value);
    }

    function saveApproveWithArray(address owner, uint256[] calldata tokenIds, uint256 value) external {
        for (uint256 i = 0; i < tokenIds.length; i++) saveApprove(owner, tokenIds[i], value);
    }

    function revokeApprove(uint256 tokenId) public {
        require(listings[tokenId].owner == msg.sender, "not the lister");
        delete listings[tokenId];
    }

    function revokeApprovesWithArray(uint256[] calldata tokenIds) external {
        for (uint256 i = 0; i < tokenIds.length; i++) revokeApprove(tokenIds[i]);
    }

    function transfer(address owner, uint256 tokenId, uint256 value) external {
        uint256[] memory ids = new uint256[](1);
        ids[0] = tokenId;
        _buy(owner, ids, value);
    }

    function transferWithArray(address owner, uint256[] calldata tokenIds, uint256 value) external {
        _buy(owner, tokenIds, value);
    }

    function endActivity() external {
        require(msg.sender == deployer, "deployer only");
        ended = true;
    }

    function getApproveinfo(uint256 tokenId) external view returns (address, uint256, uint256) {
        Listing memory l = listings[tokenId];
        return (l.owner, tokenId, l.value);
    }

    function _buy(address owner, uint256[] memory tokenIds, uint256 value) private {
        require(!ended && block.timestamp < endTime, "activity closed");
        uint256 sum = 0;
        for (uint256 i = 0; i < tokenIds.length; i++) {
            Listing memory l = listings[tokenIds[i]];
            require(l.owner != address(0) && l.owner == owner, "token not listed by owner");
            sum += l.value;
        }
        require(value >= sum, "value below price");
        require(token20.transferFrom(msg.sender, owner, value), "payment failed");
        for (uint256 i = 0; i < tokenIds.length; i++) {
            delete listings[tokenIds[i]];
            token721.transferFrom(owner, msg.sender, tokenIds[i]);
        }
    }
}
