// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

/** Client portal renderer; tells whether portal views are being drawn. */
public class PortalRenderer {
    private static final PortalRenderer INSTANCE = new PortalRenderer();

    public boolean currentlyRenderingPortals;

    public static PortalRenderer getInstance() {
        return INSTANCE;
    }
}
