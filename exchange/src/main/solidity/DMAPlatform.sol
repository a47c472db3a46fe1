// SPDX-License-Identifier: MIT
// DMAPlatform: the standing market of NFTokenDMA tokens for TokenDMA, with a platform fee.
// Rules:
// - constructor(token721, token20, platformWallet, firstExpenses, secondExpenses): the two fee
//   rates are per thousand (e.g. 50 = 5%), at most 1000.
// - saveApproveWithArray(owner, tokenIds, value): `owner` must hold each token and be the caller,
//   and this contract must be the token's approved address; each token is listed at `value`.
// - revokeApprovesWithArray(tokenIds): by the lister of each token; removes the listings.
// - transferWithArray(owner, tokenIds, value): every token must be listed by `owner`, `value` must
//   cover the sum of their prices; the fee is, per token, its price times firstExpenses / 1000 on
//   the token's first sale through this platform and times secondExpenses / 1000 after; the
//   sender pays the fee to platformWallet and the rest of `value` to `owner` in token20 (approve
//   this contract for `value` first) and gets the tokens; the listings go.
// - getApproveinfo(tokenId) = (owner, tokenId, value) of the listing; (0, tokenId, 0) if none.
pragma solidity ^0.8.20;

import "./NFTokenDMA.sol";
import "./TokenDMA.sol";

contract DMAPlatform {
    struct Listing { address owner; uint256 value; }

    NFTokenDMA public token721;
    TokenDMA public token20;
    address public platformWallet;
    uint256 public firstExpenses;
    uint256 public secondExpenses;
    mapping(uint256 => Listing) private listings;
    mapping(uint256 => bool) public soldBefore;

    constructor(address _token721, address _token20, address _platformWallet,
                uint256 _firstExpenses, uint256 _secondExpenses) {
        require(_firstExpenses <= 1000 && _secondExpenses <= 1000, "rate above 1000 per thousand");
        token721 = NFTokenDMA(_token721);
        token20 = TokenDMA(_token20);
        platformWallet = _platformWallet;
        firstExpenses = _firstExpenses;
        secondExpenses = _secondExpenses;
    }

    function saveApproveWithArray(address owner, uint256[] calldata tokenIds, uint256 value) external {
        require(msg.sender == owner, "owner must list");
        for (uint256 i = 0; i < tokenIds.length; i++) {
            require(token721.ownerOf(tokenIds[i]) == owner, "owner does not hold the token");
            require(token721.getApproved(tokenIds[i]) == address(this), "platform not approved");
            listings[tokenIds[i]] = Listing(owner, value);
        }
    }

    function revokeApprovesWithArray(uint256[] calldata tokenIds) external {
        for (uint256 i = 0; i < tokenIds.length; i++) {
            require(listings[tokenIds[i]].owner == msg.sender, "not the lister");
            delete listings[tokenIds[i]];
        }
    }

    function transferWithArray(address owner, uint256[] calldata tokenIds, uint256 value) external {
        uint256 sum = 0;
        uint256 fee = 0;
        for (uint256 i = 0; i < tokenIds.length; i++) {
            Listing memory l = listings[tokenIds[i]];
            require(l.owner != address(0) && l.owner == owner, "token not listed by owner");
            sum += l.value;
            fee += l.value * (soldBefore[tokenIds[i]] ? secondExpenses : firstExpenses) / 1000;
        }
        require(value >= sum, "value below price");
        if (fee > 0) require(token20.transferFrom(msg.sender, platformWallet, fee), "fee failed");
        require(token20.transferFrom(msg.sender, owner, value - fee), "payment failed");
        for (uint256 i = 0; i < tokenIds.length; i++) {
            delete listings[tokenIds[i]];
            soldBefore[tokenIds[i]] = true;
            token721.transferFrom(owner, msg.sender, tokenIds[i]);
        }
    }

    function getApproveinfo(uint256 tokenId) external view returns (address, uint256, uint256) {
        Listing memory l = listings[tokenId];
        return (l.owner, tokenId, l.value);
    }
}
