/*
 * Declares callbacks for account, role, payment and level events, each taking a user ID and,
 * except registration, role and server IDs.
 */
package com.zensatra.jzmy.stat;

public interface StatTDCommon {
    void onRegisterAdTrack(String userId);

    void onLoginAdTrack(String userId, String roleId, String serverId);

    void onCreateRoleAdTrack(String userId, String roleId, String serverId);

    /**
     * Amount and currency arrive as strings, so any parsing or checking is left to implementers.
     */
    void onStartPayAdTrack(String userId, String roleId, String serverId, String orderId, String money, String currency);

    void onPayAdTrack(String userId, String roleId, String serverId, String orderId, String money, String currency);

    void onLevelUpAdTrack(String userId, String roleId, String serverId, int level);
}
