// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portalgun;

/** Client input handling of portal guns; glacier only names it as a mixin target. */
public class PortalGunClient {
}
