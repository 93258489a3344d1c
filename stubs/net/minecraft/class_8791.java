/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public record class_8791(String comp_1951, int comp_1952, class_1659 comp_1953, boolean comp_1954, int comp_1955,
                         class_1306 comp_1956, boolean comp_1957, boolean comp_1958, class_4066 comp_2906) {
}
