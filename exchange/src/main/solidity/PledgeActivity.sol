// SPDX-License-Identifier: MIT
// PledgeActivity: tickets (NFTokenDMA) taken against a pledge of TokenDMA, open until endTime or
// endActivity; the pledge comes back when the ticket is verified.
// Rules:
// - constructor(token721, token20, endTime): endTime in seconds (unix time); the deployer runs it.
// - saveApprove / saveApproveWithArray(owner, tokenId(s), value), revokeApprove /
//   revokeApprovesWithArray(tokenId(s)), endActivity(): as in ChargeActivity (owner holds, lists,
//   and approved this contract; revoke by the lister; end by the deployer). A pledged token can't
//   be listed or revoked.
// - transfer(tokenId, value): while open (block.timestamp < endTime, not ended); the token must be
//   listed and `value` at least its price; the sender moves `value` of token20 into this contract
//   (approve first) and gets the token from its seller. State becomes Pledged, pledger = sender.
// - verify(tokenId, owner): deployer only; the token must be Pledged and `owner` must hold it; it
//   becomes Verified and the pledge is paid to `owner`.
// - refund(tokenId): deployer only; the token must be Pledged (not verified); the pledge goes back
//   to the pledger and the token goes back from the pledger to the seller. Moving the token needs
//   the pledger to have approved this contract for it (NFTokenDMA.approve), so a refund only
//   succeeds for a pledger who hands the ticket back; otherwise it reverts and nothing moves.
//   State becomes Refunded and the seller may list the token again.
// - getApproveinfo(tokenId) = (owner, tokenId, value, state, pledger): owner = seller; value = the
//   price while listed, the pledged amount once pledged; state 0 none, 1 listed, 2 pledged,
//   3 verified, 4 refunded.
pragma solidity ^0.8.20;

import "./NFTokenDMA.sol";
import "./TokenDMA.sol";

contract PledgeActivity {
    uint8 constant LISTED = 1;
    uint8 constant PLEDGED = 2;
    uint8 constant VERIFIED = 3;
    uint8 constant REFUNDED = 4;

    struct Listing { address owner; uint256 value; uint8 state; address pledger; }

    NFTokenDMA public token721;
    TokenDMA public token20;
    uint256 public endTime;
    address public deployer;
    bool public ended;
    mapping(uint256 => Listing) private listings;

    modifier onlyDeployer() {
        require(msg.sender == deployer, "deployer only");
        _;
    }

    constructor(address _token721, address _token20, uint256 _endTime) {
        token721 = NFTokenDMA(_token721);
        token20 = TokenDMA(_token20);
        endTime = _endTime;
        deployer = msg.sender;
    }

    function saveApprove(address owner, uint256 tokenId, uint256 value) public {
        require(msg.sender == owner && token721.ownerOf(tokenId) == owner, "owner must hold and list");
        require(token721.getApproved(tokenId) == address(this), "activity not approved");
        require(listings[tokenId].state != PLEDGED, "token pledged");
        listings[tokenId] = Listing(owner, value, LISTED, address(0));
    }

    function saveApproveWithArray(address owner, uint256[] calldata tokenIds, uint256 value) external {
        for (uint256 i = 0; i < tokenIds.length; i++) saveApprove(owner, tokenIds[i], value);
    }

    function revokeApprove(uint256 tokenId) public {
        Listing memory l = listings[tokenId];
        require(l.state == LISTED && l.owner == msg.sender, "not listed by sender");
        delete listings[tokenId];
    }

    function revokeApprovesWithArray(uint256[] calldata tokenIds) external {
        for (uint256 i = 0; i < tokenIds.length; i++) revokeApprove(tokenIds[i]);
    }

    function transfer(uint256 tokenId, uint256 value) external {
        require(!ended && block.timestamp < endTime, "activity closed");
        Listing storage l = listings[tokenId];
        require(l.state == LISTED, "token not listed");
        require(value >= l.value, "value below price");
        l.state = PLEDGED;
        l.pledger = msg.sender;
        l.value = value;
        require(token20.transferFrom(msg.sender, address(this), value), "pledge failed");
        token721.transferFrom(l.owner, msg.sender, tokenId);
    }

    function verify(uint256 tokenId, address owner) external onlyDeployer {
        Listing storage l = listings[tokenId];
        require(l.state == PLEDGED, "token not pledged");
        require(token721.ownerOf(tokenId) == owner, "owner does not hold the ticket");
        l.state = VERIFIED;
        require(token20.transfer(owner, l.value), "payback failed");
    }

    function refund(uint256 tokenId) external onlyDeployer {
        Listing storage l = listings[tokenId];
        require(l.state == PLEDGED, "token not pledged");
        l.state = REFUNDED;
        require(token20.transfer(l.pledger, l.value), "refund failed");
        token721.transferFrom(l.pledger, l.owner, tokenId);
    }

    function endActivity() external onlyDeployer {
        ended = true;
    }

    function getApproveinfo(uint256 tokenId) external view returns (address, uint256, uint256, uint8, address) {
        Listing memory l = listings[tokenId];
        return (l.owner, tokenId, l.value, l.state, l.pledger);
    }
}
