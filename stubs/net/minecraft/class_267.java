/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_267 implements class_9013 {
    private int score;

    @Override public int method_55397() { return score; }
    void setScore(int score) { this.score = score; }
}
