// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.commands;

public class PortalCommand {
    public static class HorizontalDirection {
    }
}
