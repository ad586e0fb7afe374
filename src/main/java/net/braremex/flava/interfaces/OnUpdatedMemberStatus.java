/*
 * Callbacks for login, logout or a cancelled member status change.
 */
package net.braremex.flava.interfaces;

public interface OnUpdatedMemberStatus {
    public void onLogin();
    public void onLogout();
    public void onCancelled();
}
