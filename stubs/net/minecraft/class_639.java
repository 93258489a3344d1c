/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** ServerAddress. */
public final class class_639 {
    private final String host;
    private final int port;

    public class_639(String host, int port) { this.host = host; this.port = port; }

    public static class_639 method_2950(String address) {
        if (address == null) return new class_639("server.invalid", 25565);
        String a = address.trim();
        int i = a.lastIndexOf(':');
        // Only an address with exactly one colon is split into host and port here, while Minecraft
        // parses with Guava's HostAndPort, which also reads bracketed IPv6 literals with a port.
        if (i > 0 && a.indexOf(':') == i) {
            try { return new class_639(a.substring(0, i), Integer.parseInt(a.substring(i + 1))); }
            catch (NumberFormatException e) { return new class_639("server.invalid", 25565); }
        }
        return new class_639(a, 25565);
    }
    public String method_2952() { return host; }
    public int method_2954() { return port; }
    @Override public String toString() { return port == 25565 ? host : host + ":" + port; }
    @Override public boolean equals(Object o) { return o instanceof class_639 s && s.host.equals(host) && s.port == port; }
    @Override public int hashCode() { return host.hashCode() * 31 + port; }
}
