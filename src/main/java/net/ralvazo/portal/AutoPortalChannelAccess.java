/*
 * Declares get and set access to a string auto-portal channel on an implementing object.
 */
package net.ralvazo.portal;

public interface AutoPortalChannelAccess {
    String glacier$getAutoPortalChannel();

    void glacier$setAutoPortalChannel(String channel);
}
