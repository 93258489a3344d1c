/*
 * Draws a fixed set of line-art icons in white with Java2D on a 24×24 unit canvas. It bakes every
 * icon into one shared texture per physical pixel size, then draws single cells of that texture
 * tinted with a color. Each Glyph constant holds a painter lambda built from the shape helpers.
 * build rasterizes the constants in ordinal order into an 8-column grid, so a glyph's ordinal is
 * its cell index both when baking and when drawing. draw turns the logical size into physical
 * pixels, gets or builds the atlas for that size from a cache, and blits the cell under an
 * inverse-scaled matrix. trim releases every cached atlas at once, but only when more than eight
 * sizes are cached.
 */
package pl.mc22.mod.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import pl.mc22.mod.Mod22Client;

/**
 * Ikony UI rysowane wektorowo (Java2D) na biało i barwione przy rysowaniu.
 *
 * <p>Każda ikona to {@link Glyph} z osobną procedurą rysującą. Ikony
 * rasteryzowane są raz do wspólnego atlasu na dany rozmiar w pikselach.
 */
public final class Glyphs {

    // ─────────────────────────── ikona ───────────────────────────

    public enum Glyph {
        /**
         * Painters work in 24×24 units with the origin at the top-left, and build sets the scale
         * and a round white stroke before each one runs. Constant order is the atlas layout:
         * inserting or reordering constants moves cells, and build and draw both follow ordinal().
         * GRID draws four 7.5-unit squares, 3 units from the edges, with a 3-unit gap (3 + 7.5 =
         * 10.5, next at 13.5).
         */
        GRID(g -> {
            rr(g, 3, 3, 7.5, 7.5, 2);
            rr(g, 13.5, 3, 7.5, 7.5, 2);
            rr(g, 3, 13.5, 7.5, 7.5, 2);
            rr(g, 13.5, 13.5, 7.5, 7.5, 2);
        }),
        CHECK_CIRCLE(g -> {
            circle(g, 12, 12, 9);
            // An open polyline makes the tick, so it has no closing segment back to its start.
            poly(g, false, 8, 12.5, 11, 15.5, 16.5, 9.5);
        }),
        /** Miecz — ostrze, jelec i rękojeść po przekątnej. */
        SWORD(g -> {
            // The blade outline is open: it runs from (14.5,17.5) to the tip corner at (3,3) and
            // back to (17.5,14.5). The three lines below are the guard across the blade end, the
            // grip, and the pommel bar.
            poly(g, false, 14.5, 17.5, 3, 6, 3, 3, 6, 3, 17.5, 14.5);
            line(g, 13, 19, 19, 13);
            line(g, 16, 16, 20.5, 20.5);
            line(g, 19, 21.5, 21.5, 19);
        }),
        SPARKLES(g -> {
            // Two filled four-point stars: a large one (r 8) and a small accent (r 3.5) in the
            // upper right.
            star(g, 10, 13, 8);
            star(g, 18.5, 5.5, 3.5);
        }),
        DASHBOARD(g -> {
            rr(g, 2.5, 3.5, 19, 13.5, 2.5);
            line(g, 12, 17, 12, 20.5);
            line(g, 8, 20.5, 16, 20.5);
            line(g, 6, 7.5, 10, 7.5);
            line(g, 14.5, 13, 18, 13);
        }),
        VOLUME(g -> {
            poly(g, true, 4, 9, 7.5, 9, 12, 5, 12, 19, 7.5, 15, 4, 15);
            // Both arcs share the speaker's centre line at y = 12 and span symmetric angles around
            // 0°, which is 3 o'clock: -45..45 and -50..50. This opens them to the right as sound
            // waves.
            arc(g, 12, 12, 4, -45, 90);
            arc(g, 12, 12, 7.5, -50, 100);
        }),
        /** Wrench — handle and open ring. */
        WRENCH(g -> {
            g.draw(new Line2D.Double(4.5, 19.5, 11.8, 12.2));
            // The ring's bounding box gives centre (15.5,8.5) and radius 5. Starting at 80° and
            // sweeping 290° ends at 370° = 10°, leaving a 70° gap in the upper right as the wrench
            // jaw.
            g.draw(new Arc2D.Double(10.5, 3.5, 10, 10, 80, 290, Arc2D.OPEN));
        }),
        GEAR(g -> {
            // Ząbkowane koło: 8 zębów, wierzchołki na przemian na promieniu 9.5 i 7.2.
            Path2D p = new Path2D.Double();
            int teeth = 8;
            for (int i = 0; i < teeth * 4; i++) {
                // 32 vertices at 11.25° steps, shifted by -90° so that i = 0 sits straight up at
                // (12, 2.5).
                double a = 2 * Math.PI * i / (teeth * 4) - Math.PI / 2;
                // i % 4 in {0,1} puts two consecutive vertices on the outer radius and the next
                // two on the inner one. This gives flat-topped teeth with slanted sides.
                double r = (i % 4 == 0 || i % 4 == 1) ? 9.5 : 7.2;
                double x = 12 + Math.cos(a) * r, y = 12 + Math.sin(a) * r;
                if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
            }
            p.closePath();
            g.draw(p);
            // The hub circle is drawn after the closed tooth outline, as a separate subpath.
            circle(g, 12, 12, 3);
        }),
        /** Crossed arrows — move/position editing. */
        MOVE(g -> {
            line(g, 12, 3, 12, 21);
            line(g, 3, 12, 21, 12);
            // Four open arrowheads, each centred on one end of the cross lines.
            poly(g, false, 9, 6, 12, 3, 15, 6);
            poly(g, false, 9, 18, 12, 21, 15, 18);
            poly(g, false, 6, 9, 3, 12, 6, 15);
            poly(g, false, 18, 9, 21, 12, 18, 15);
        }),
        SEARCH(g -> {
            circle(g, 10.5, 10.5, 6.5);
            // The handle starts at (15.5,15.5), about 7.07 units from the lens centre, just
            // outside the lens radius of 6.5.
            line(g, 15.5, 15.5, 20.5, 20.5);
        }),
        /** Strzałka w lewo — nawigacja "wstecz". */
        BACK(g -> {
            line(g, 19, 12, 5, 12);
            poly(g, false, 11, 6, 5, 12, 11, 18);
        }),
        CHEVRON(g -> poly(g, false, 9, 6, 15, 12, 9, 18)),
        FOLDER(g -> poly(g, true, 3, 6, 3, 19, 21, 19, 21, 8.5, 12, 8.5, 10, 5.5, 4.5, 5.5)),
        /** Dwie nakładające się strony — kopiowanie / duplikowanie. */
        COPY(g -> {
            rr(g, 8, 8, 13, 13, 2.5);
            // The back page is an open polyline that stops at x = 8 and y = 8, where the front
            // page starts. This way its hidden edges are never drawn.
            poly(g, false, 16, 8, 16, 4, 3.5, 4, 3.5, 16, 8, 16);
        }),
        /** Schowek z listwą — wklejanie. */
        PASTE(g -> {
            rr(g, 5, 4.5, 14, 17, 2.5);
            rr(g, 9, 2.5, 6, 4, 1.5);
            line(g, 9, 12, 15, 12);
            line(g, 9, 16, 13, 16);
        }),
        /** Zakręcona strzałka — reset. */
        RESET(g -> {
            // This is a full-canvas circle (centre 12,12, r 9) starting at 180° and sweeping 300°
            // counterclockwise to 120°. The 60° gap is in the upper left, where the arrowhead
            // below sits.
            g.draw(new Arc2D.Double(3, 3, 18, 18, 180, 300, Arc2D.OPEN));
            poly(g, false, 3, 3.5, 3, 9, 8.5, 9);
        }),
        SAVE(g -> {
            // The closed outline has a cut top-right corner between (16.5,3.5) and (20.5,7.5).
            poly(g, true, 3.5, 3.5, 16.5, 3.5, 20.5, 7.5, 20.5, 20.5, 3.5, 20.5);
            poly(g, false, 7.5, 3.5, 7.5, 8.5, 15, 8.5);
            rr(g, 7, 13, 10, 7.5, 1.5);
        }),
        TRASH(g -> {
            line(g, 3.5, 6.5, 20.5, 6.5);
            poly(g, false, 9, 6.5, 9, 3.5, 15, 3.5, 15, 6.5);
            poly(g, false, 5.5, 6.5, 6.5, 20.5, 17.5, 20.5, 18.5, 6.5);
        }),
        PLUS(g -> { line(g, 12, 5, 12, 19); line(g, 5, 12, 19, 12); }),
        WIND(g -> {
            line(g, 2.5, 8, 12, 8);
            // Each curl starts exactly where its line ends. For example, box (10,4,4,4) has centre
            // (12,6) and r 2, and 270° is its bottom point (12,8), the end of the y = 8 line. A
            // sweep of 270° then curls up and over.
            g.draw(new Arc2D.Double(10, 4, 4, 4, 270, 270, Arc2D.OPEN));
            line(g, 2.5, 12, 17, 12);
            g.draw(new Arc2D.Double(14.5, 7, 5, 5, 270, 270, Arc2D.OPEN));
            line(g, 2.5, 16, 13, 16);
            // Here the start is 90°, the top point (13,16), which matches the y = 16 line end. The
            // negative extent sweeps clockwise, so this curl turns downward.
            g.draw(new Arc2D.Double(11, 16, 4, 4, 90, -270, Arc2D.OPEN));
        }),
        PALETTE(g -> {
            Area a = new Area(new Ellipse2D.Double(3, 3, 18, 18));
            // Subtracting a small circle near the lower right cuts the thumb notch. Drawing the
            // Area strokes the combined outline only.
            a.subtract(new Area(new Ellipse2D.Double(13, 13, 6.5, 6.5)));
            g.draw(a);
            dot(g, 8, 9.5, 1.4); dot(g, 12, 7, 1.4); dot(g, 16, 9.5, 1.4); dot(g, 7.5, 14, 1.4);
        }),
        /** Kropla wody. */
        DROPLET(g -> {
            Path2D p = new Path2D.Double();
            p.moveTo(12, 2.5);
            // The first control point equals the start point, which keeps a sharp tip at the top.
            p.curveTo(12, 2.5, 5, 10, 5, 14.5);
            p.curveTo(5, 18.4, 8.1, 21.5, 12, 21.5);
            p.curveTo(15.9, 21.5, 19, 18.4, 19, 14.5);
            p.curveTo(19, 10, 12, 2.5, 12, 2.5);
            p.closePath();
            g.draw(p);
        }),
        /** Nuta muzyczna — dźwięk / muzyka. */
        MUSIC(g -> {
            poly(g, false, 9, 18, 9, 5, 20, 3, 20, 16);
            circle(g, 6.5, 18, 2.5);
            circle(g, 17.5, 16, 2.5);
        }),
        /** Pasek z trzema kropkami. */
        INFO_BAR(g -> {
            // A corner radius of 4.5 is half the height of 9, so the ends are full semicircles (a
            // pill shape).
            rr(g, 2.5, 7.5, 19, 9, 4.5);
            dot(g, 7, 12, 1.3); dot(g, 12, 12, 1.3); dot(g, 17, 12, 1.3);
        }),
        /** Wskaźnik ze wskazówką. */
        GAUGE(g -> {
            // The arc has centre (12,14) and r 8.5, and runs from -25° to 205°. That leaves a 130°
            // opening at the bottom around the needle pivot.
            g.draw(new Arc2D.Double(3.5, 5.5, 17, 17, -25, 230, Arc2D.OPEN));
            line(g, 12, 14, 16, 9.5);
            dot(g, 12, 14, 1.6);
        }),
        SHIELD(g -> g.draw(shieldPath())),
        SHIELD_CHECK(g -> {
            g.draw(shieldPath());
            // The tick is drawn over the same shield outline that SHIELD uses.
            poly(g, false, 8.5, 12, 11, 14.5, 15.5, 9.5);
        }),
        USER_CARD(g -> {
            rr(g, 2.5, 5, 19, 14, 3);
            // This fills directly instead of using rr, so 1.5 is the corner diameter here, a
            // radius of 0.75.
            g.fill(new RoundRectangle2D.Double(5.5, 8.5, 5.5, 5.5, 1.5, 1.5));
            line(g, 13.5, 10, 18.5, 10);
            line(g, 13.5, 14, 16.5, 14);
        }),
        /** Celownik (crosshair). */
        CROSSHAIR(g -> {
            circle(g, 12, 12, 7.5);
            // Ticks run from radius 10 in to radius 5, so they cross the ring at radius 7.5.
            line(g, 12, 2, 12, 7); line(g, 12, 17, 12, 22);
            line(g, 2, 12, 7, 12); line(g, 17, 12, 22, 12);
            dot(g, 12, 12, 1.1);
        }),
        /** Izometryczny sześcian. */
        BOX(g -> {
            poly(g, true, 12, 2.5, 20.5, 7, 20.5, 17, 12, 21.5, 3.5, 17, 3.5, 7);
            // The inner Y meets at (12,11.5) and forms the three visible faces of the hexagon.
            poly(g, false, 3.5, 7, 12, 11.5, 20.5, 7);
            line(g, 12, 11.5, 12, 21.5);
        }),
        /** Słońce z promieniami. */
        SUN(g -> {
            circle(g, 12, 12, 4);
            for (int i = 0; i < 8; i++) {
                // Eight rays at 45° steps, each from radius 7.2 to 9.6. For example, i = 0 gives
                // (19.2,12) to (21.6,12), clear of the body's radius of 4.
                double a = Math.PI / 4 * i;
                line(g, 12 + Math.cos(a) * 7.2, 12 + Math.sin(a) * 7.2,
                        12 + Math.cos(a) * 9.6, 12 + Math.sin(a) * 9.6);
            }
        }),
        /** Księżyc (sierp). */
        MOON(g -> {
            Area a = new Area(new Ellipse2D.Double(3, 3, 18, 18));
            // Removing a circle offset up and to the right leaves a crescent. Only the remaining
            // outline is stroked.
            a.subtract(new Area(new Ellipse2D.Double(9.5, 0.5, 15, 15)));
            g.draw(a);
        }),
        CLOUD(g -> {
            Area a = new Area(new Ellipse2D.Double(3, 7, 12, 12));
            a.add(new Area(new Ellipse2D.Double(12, 10, 9, 9)));
            // The rectangle fills the base between the two circles. Drawing the union strokes just
            // the outer cloud edge, so the overlaps stay invisible.
            a.add(new Area(new Rectangle2D.Double(9, 13, 7.5, 6)));
            g.draw(a);
        }),
        /** Błyskawica. */
        ZAP(g -> poly(g, true, 13, 2, 4, 14, 11, 14, 10, 22, 20, 10, 13, 10)),
        STARS(g -> { star(g, 8.5, 9, 5.5); star(g, 17, 16.5, 4); star(g, 17.5, 4.5, 2.2); }),
        /** Orbita — kropka w środku, dwa łuki i dwa satelity. */
        ORBIT(g -> {
            dot(g, 12, 12, 2.8);
            // The two arcs cover 20..160° and 200..340° of one circle. This leaves gaps around 0°
            // and 180° for the satellites.
            g.draw(new Arc2D.Double(3.5, 3.5, 17, 17, 20, 140, Arc2D.OPEN));
            g.draw(new Arc2D.Double(3.5, 3.5, 17, 17, 200, 140, Arc2D.OPEN));
            // The first satellite sits at 10° above 3 o'clock: x = 12 + 8.5·cos(-10°) ≈ 20.37, y =
            // 12 - 8.5·sin(10°) ≈ 10.52. The second mirrors it through the centre at ≈ (3.63,
            // 13.48), inside the 180° gap.
            dot(g, 12 + 8.5 * Math.cos(Math.toRadians(-10)), 12 - 8.5 * Math.sin(Math.toRadians(10)), 1.8);
            dot(g, 12 - 8.5 * Math.cos(Math.toRadians(10)), 12 + 8.5 * Math.sin(Math.toRadians(10)), 1.8);
        }),
        /** Dwa łuki cięcia. */
        SLASH(g -> {
            // Both arcs are centred at (4,20), with radii 15 and 10.5, and the boxes reach into
            // negative x. Only the upper-right sweeps (8..86° and 18..76°) fall on the canvas.
            g.draw(new Arc2D.Double(-11, 5, 30, 30, 8, 78, Arc2D.OPEN));
            g.draw(new Arc2D.Double(-6.5, 9.5, 21, 21, 18, 58, Arc2D.OPEN));
        }),
        FAST(g -> {
            poly(g, false, 5, 6, 11, 12, 5, 18);
            poly(g, false, 12.5, 6, 18.5, 12, 12.5, 18);
        }),
        FLASK(g -> {
            line(g, 9, 3, 15, 3);
            poly(g, false, 10, 3, 10, 9, 4.8, 18.2, 5.8, 21, 18.2, 21, 19.2, 18.2, 14, 9, 14, 3);
            line(g, 7.2, 15, 16.8, 15);
        }),
        /** Zegar ze wskazówkami — czas. */
        CLOCK(g -> {
            circle(g, 12, 12, 9);
            // One open polyline draws both hands, meeting at the centre.
            poly(g, false, 12, 7, 12, 12, 15.5, 14);
        }),
        BELL(g -> {
            Path2D p = new Path2D.Double();
            p.moveTo(6, 16.5); p.lineTo(6, 11); p.curveTo(6, 7.7, 8.7, 5, 12, 5);
            // The bell body is closed along its flared rim. The two lines below add the hanger and
            // the clapper.
            p.curveTo(15.3, 5, 18, 7.7, 18, 11); p.lineTo(18, 16.5); p.lineTo(19.5, 18); p.lineTo(4.5, 18); p.closePath();
            g.draw(p);
            line(g, 12, 3, 12, 5);
            line(g, 10, 21, 14, 21);
        }),
        PIN(g -> {
            Path2D p = new Path2D.Double();
            // The curves meet at the bottom point (12,21.5) with the control point equal to the
            // end point, so the pin keeps a sharp tip.
            p.moveTo(12, 21.5); p.curveTo(12, 21.5, 19, 15.5, 19, 10);
            p.curveTo(19, 6.1, 15.9, 3, 12, 3); p.curveTo(8.1, 3, 5, 6.1, 5, 10);
            p.curveTo(5, 15.5, 12, 21.5, 12, 21.5); p.closePath();
            g.draw(p);
            circle(g, 12, 10, 2.5);
        }),
        /** Perła — dwa okręgi z odblaskiem. */
        PEARL(g -> {
            circle(g, 12, 12, 8.5);
            circle(g, 12, 12, 4.2);
            dot(g, 9.3, 8.8, 1.2);
        }),
        /** Złącze strzałek — minimalizuj. */
        MINIMIZE(g -> {
            // Each pair is an arrowhead plus a shaft, pointing inward from opposite corners toward
            // the centre.
            poly(g, false, 4, 14, 10, 14, 10, 20); line(g, 3.5, 20.5, 10, 14);
            poly(g, false, 20, 10, 14, 10, 14, 4); line(g, 20.5, 3.5, 14, 10);
        }),
        MESSAGE(g -> {
            rr(g, 3, 4, 18, 13, 3.5);
            poly(g, false, 8, 17, 6.5, 21, 12.5, 17);
            line(g, 7.5, 9, 16.5, 9);
            line(g, 7.5, 12.5, 13.5, 12.5);
        }),
        TAG(g -> {
            poly(g, true, 3, 3, 11.5, 3, 21, 12.5, 12.5, 21, 3, 11.5);
            dot(g, 7.5, 7.5, 1.5);
        }),
        USERS(g -> {
            circle(g, 9, 8, 3.5);
            Path2D p = new Path2D.Double();
            p.moveTo(3, 20); p.curveTo(3, 16, 5.5, 13.5, 9, 13.5);
            p.curveTo(12.5, 13.5, 15, 16, 15, 20);
            g.draw(p);
            // The second head has centre (16.5,8.5) and r 2.8. It sweeps from -100° to 130°,
            // leaving its left side open where it sits behind the front head.
            g.draw(new Arc2D.Double(13.7, 5.7, 5.6, 5.6, -100, 230, Arc2D.OPEN));
            Path2D q = new Path2D.Double();
            // Only the rear figure's right shoulder is drawn; the front figure covers its left.
            q.moveTo(17.5, 13.7); q.curveTo(19.8, 14.3, 21, 16.5, 21, 20);
            g.draw(q);
        }),
        /** Rakieta. */
        ROCKET(g -> {
            Path2D p = new Path2D.Double();
            p.moveTo(12, 2.5); p.curveTo(15.5, 5, 17, 9, 16.5, 14.5);
            // Both sides meet at the nose (12,2.5) and the base point (12,17). The fins, window
            // and exhaust flame follow.
            p.lineTo(12, 17); p.lineTo(7.5, 14.5); p.curveTo(7, 9, 8.5, 5, 12, 2.5); p.closePath();
            g.draw(p);
            poly(g, false, 7.6, 13.5, 4.5, 17, 8.5, 17.2);
            poly(g, false, 16.4, 13.5, 19.5, 17, 15.5, 17.2);
            circle(g, 12, 9, 1.8);
            poly(g, false, 10.5, 19.5, 12, 22, 13.5, 19.5);
        }),
        /** Hamburger — menu. */
        MENU(g -> { line(g, 4, 7, 20, 7); line(g, 4, 12, 20, 12); line(g, 4, 17, 20, 17); }),
        /** Totem nieśmiertelności. */
        TOTEM(g -> {
            rr(g, 8, 2.5, 8, 7, 2);
            rr(g, 9, 9.5, 6, 8.5, 1.5);
            // The two open polylines are the arms, mirrored about x = 12.
            poly(g, false, 9, 12, 4, 9.5, 4, 13); poly(g, false, 15, 12, 20, 9.5, 20, 13);
            line(g, 10.5, 21, 13.5, 21);
        }),
        /** Serce. */
        HEART(g -> g.draw(heart())),
        /**
         * Filling and then stroking makes the solid heart the same size as the outline heart,
         * including the half stroke width. heart() returns a new path on each call.
         */
        HEART_FILLED(g -> { g.fill(heart()); g.draw(heart()); }),
        /** Peleryna. */
        CAPE(g -> {
            Path2D p = new Path2D.Double();
            p.moveTo(7, 3); p.lineTo(17, 3); p.lineTo(19.5, 20.5); p.lineTo(12, 18.5); p.lineTo(4.5, 20.5); p.closePath();
            g.draw(p);
            line(g, 9, 3, 9, 6.5); line(g, 15, 3, 15, 6.5);
        }),
        /** Tablica wyników. */
        SCOREBOARD(g -> {
            rr(g, 4, 3, 16, 18, 2.5);
            line(g, 8, 8, 16, 8); line(g, 8, 12, 14, 12); line(g, 8, 16, 15, 16);
        }),
        /** Oko. */
        EYE(g -> {
            Path2D p = new Path2D.Double();
            p.moveTo(2.5, 12); p.curveTo(5, 7, 8.5, 5, 12, 5);
            p.curveTo(15.5, 5, 19, 7, 21.5, 12); p.curveTo(19, 17, 15.5, 19, 12, 19);
            p.curveTo(8.5, 19, 5, 17, 2.5, 12); p.closePath();
            g.draw(p);
            circle(g, 12, 12, 3);
        }),
        /** Kłódka. */
        LOCK(g -> {
            rr(g, 5, 10.5, 14, 10.5, 2.5);
            // The top semicircle (0..180°) has centre (12,8) and r 4, so it ends at x = 8 and 16.
            // The legs carry those ends down to the body top at 10.5.
            arc(g, 12, 8, 4, 0, 180);
            line(g, 8, 8, 8, 10.5); line(g, 16, 8, 16, 10.5);
            line(g, 12, 14.5, 12, 17);
        }),
        /** Udko kurczaka — jedzenie. */
        DRUMSTICK(g -> {
            circle(g, 14.5, 9.5, 5.5);
            line(g, 10.6, 13.4, 6, 18);
            circle(g, 5, 19, 1.6);
        }),
        /** Dymek z dwojgiem oczu. */
        DISCORD(g -> {
            rr(g, 3.5, 6.5, 17, 12, 5);
            circle(g, 9, 12.5, 1.4); circle(g, 15, 12.5, 1.4);
            line(g, 7, 18.5, 6, 21); line(g, 17, 18.5, 18, 21);
        });

        /**
         * Called only by build, with the transform, colour and stroke already set for the cell.
         */
        final Consumer<Graphics2D> painter;

        Glyph(Consumer<Graphics2D> painter) { this.painter = painter; }
    }

    // ─────────────────────────── rysowarka ───────────────────────────

    private static void line(Graphics2D g, double x1, double y1, double x2, double y2) {
        // The helpers all draw at the current stroke unless noted, and coordinates are in 24-unit
        // icon space.
        g.draw(new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Converts a centre and radius to the bounding box that Ellipse2D expects.
     */
    private static void circle(Graphics2D g, double cx, double cy, double r) {
        g.draw(new Ellipse2D.Double(cx - r, cy - r, r * 2, r * 2));
    }

    /**
     * The same box as circle, but filled, so the size comes from r alone and not from the stroke.
     */
    private static void dot(Graphics2D g, double cx, double cy, double r) {
        g.fill(new Ellipse2D.Double(cx - r, cy - r, r * 2, r * 2));
    }

    /**
     * RoundRectangle2D takes corner diameters, so r is doubled; r = 2 gives 2-unit corner radii.
     */
    private static void rr(Graphics2D g, double x, double y, double w, double h, double r) {
        g.draw(new RoundRectangle2D.Double(x, y, w, h, r * 2, r * 2));
    }

    /**
     * Angles are in degrees, with 0 at 3 o'clock and positive counterclockwise on screen. OPEN
     * means no chord or pie lines are added.
     */
    private static void arc(Graphics2D g, double cx, double cy, double r, double start, double extent) {
        g.draw(new Arc2D.Double(cx - r, cy - r, r * 2, r * 2, start, extent, Arc2D.OPEN));
    }

    /**
     * pts holds x,y pairs and must contain at least one pair. An odd length makes the last pts[i +
     * 1] read throw.
     */
    private static void poly(Graphics2D g, boolean closed, double... pts) {
        Path2D p = new Path2D.Double();
        p.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) p.lineTo(pts[i], pts[i + 1]);
        if (closed) p.closePath();
        g.draw(p);
    }

    /** Czteroramienna gwiazdka o wklęsłych bokach, wypełniona. */
    private static void star(Graphics2D g, double cx, double cy, double r) {
        Path2D p = new Path2D.Double();
        p.moveTo(cx, cy - r);
        // Each quadratic uses the centre as its control point, so every side bows inward. A star
        // of radius r reaches exactly r from the centre on the four axes.
        p.quadTo(cx, cy, cx + r, cy);
        p.quadTo(cx, cy, cx, cy + r);
        p.quadTo(cx, cy, cx - r, cy);
        p.quadTo(cx, cy, cx, cy - r);
        p.closePath();
        g.fill(p);
    }

    /**
     * The path starts at the bottom tip and traces the left lobe, the dip at (12,5.3) and the
     * right lobe. closePath adds the straight right edge back to the tip.
     */
    private static Path2D heart() {
        Path2D p = new Path2D.Double();
        p.moveTo(12, 20.5);
        p.lineTo(5, 13.8);
        p.curveTo(3.5, 12.4, 2.5, 10.6, 2.5, 8.6);
        p.curveTo(2.5, 5.5, 5, 3.2, 7.8, 3.2);
        p.curveTo(9.6, 3.2, 10.9, 4, 12, 5.3);
        p.curveTo(13.1, 4, 14.4, 3.2, 16.2, 3.2);
        p.curveTo(19, 3.2, 21.5, 5.5, 21.5, 8.6);
        p.curveTo(21.5, 10.6, 20.5, 12.4, 19, 13.8);
        p.closePath();
        return p;
    }

    /**
     * Shared by SHIELD and SHIELD_CHECK; a new path is built on every call.
     */
    private static Path2D shieldPath() {
        Path2D p = new Path2D.Double();
        p.moveTo(12, 2.5);
        p.lineTo(20, 5.5);
        p.lineTo(20, 11.5);
        p.curveTo(20, 16.5, 16.5, 20, 12, 21.5);
        p.curveTo(7.5, 20, 4, 16.5, 4, 11.5);
        p.lineTo(4, 5.5);
        p.closePath();
        return p;
    }

    // ─────────────────────────── atlas ───────────────────────────

    private static final int COLS = 8;

    /**
     * cell is the icon size plus a 1 px margin on each side. texW and texH are the full texture
     * size, which draw passes along with the cell coordinates.
     */
    private record Atlas(class_2960 id, int cell, int texW, int texH) {}

    /** Jeden atlas per rozmiar w pikselach. */
    private static final Map<Integer, Atlas> ATLASES = new HashMap<>();

    /**
     * Static helpers only; no instances.
     */
    private Glyphs() {}

    private static Atlas atlas(int px) {
        // The first request for a size rasterizes and registers the whole atlas, and later
        // requests reuse it until trim clears the map.
        return ATLASES.computeIfAbsent(px, Glyphs::build);
    }

    /** Raster wszystkich ikon w jedną teksturę ARGB i rejestracja jej. */
    private static Atlas build(int px) {
        Glyph[] all = Glyph.values();
        int cell = px + 2; // 1 px marginesu wokół ikony
        // Ceiling division, so a partial last row still gets space. For example, 17 glyphs give
        // (17 + 7) / 8 = 3 rows.
        int rows = (all.length + COLS - 1) / COLS;
        int w = COLS * cell;
        int h = rows * cell;

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Pure stroke control stops Java2D from snapping strokes to pixel centres, which would
        // shift thin lines at small sizes.
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // Icons are pure white, so the colour passed to draw tints them.
        g.setColor(Color.WHITE);

        // The width is in 24-unit space, so the physical width is stroke·px/24. From px ≈ 13.8 up,
        // the 2.0 floor wins (2 px at px = 24). Below that, the second term holds the physical
        // width at 1.15 px; px = 12 gives 2.3 units = 1.15 px.
        float stroke = (float) Math.max(2.0, 24 * 1.15 / px);

        for (int i = 0; i < all.length; i++) {
            // Saving and restoring the transform per cell keeps the translate and scale calls from
            // stacking across glyphs.
            AffineTransform saved = g.getTransform();
            // Column i % 8, row i / 8, plus the 1 px margin. With cell = 18, i = 9 lands at
            // (19,19).
            g.translate(i % COLS * cell + 1, i / COLS * cell + 1);
            g.scale(px / 24.0, px / 24.0);
            // The stroke is set after scaling, so its width is read in icon units.
            g.setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            try {
                all[i].painter.accept(g);
            } catch (Exception e) {
                Mod22Client.LOGGER.warn("Ikona {} nie narysowała się", all[i], e);
            }
            g.setTransform(saved);
        }
        g.dispose();

        class_1011 pixels = new class_1011(w, h, true);
        // Copies each ARGB int from the BufferedImage into the class_1011 buffer one pixel at a
        // time.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) pixels.method_61941(x, y, img.getRGB(x, y));
        }

        // The id includes px, so each cached size gets its own texture id, matching the ATLASES
        // key.
        var id = class_2960.method_60655("mod22", "glyphs_" + px);
        var tex = new class_1043(pixels);
        tex.method_4527(false, false);
        // The texture is registered under id before method_4524 runs. The returned Atlas keeps the
        // same id, which draw and trim use later.
        class_310.method_1551().method_1531().method_4616(id, tex);
        tex.method_4524();

        return new Atlas(id, cell, w, h);
    }

    /** Rysuje ikonę o boku {@code size} px przy {@code (x, y)} (lewy-gór). */
    public static void draw(class_332 ctx, Glyph glyph, float x, float y, float size, int color) {
        int argb = UiDraw.a(color);
        // Colours whose top byte from UiDraw.a is below 6 are skipped before any atlas lookup or
        // build.
        if ((argb >>> 24) < 6) return;

        // Atlas w rozmiarze fizycznym (logiczny × skala GUI), rysowany po skali 1/scale.
        double scale = class_310.method_1551().method_22683().method_4495();
        // For example, size 9 at scale 2 gives px 18, and 9.3 at scale 3 gives round(27.9) = 28.
        // The minimum is 6 px.
        int px = Math.max(6, (int) Math.round(size * scale));

        // Each distinct px builds a separate atlas, so fractional sizes or scale changes add cache
        // entries that only trim removes.
        Atlas atlas = atlas(px);
        int index = glyph.ordinal();

        var matrices = ctx.method_51448();
        matrices.method_22903();
        // After this, the coordinates below are in physical pixels, so one texel maps to one
        // screen pixel.
        matrices.method_22905((float) (1 / scale), (float) (1 / scale), 1);
        ctx.method_25291(class_1921::method_62277,
                atlas.id,
                (int) Math.round(x * scale) - 1, (int) Math.round(y * scale) - 1,
                index % COLS * atlas.cell, index / COLS * atlas.cell,
                atlas.cell, atlas.cell, atlas.texW, atlas.texH, argb);
        // Pops the matrix pushed above; this pair must stay balanced or later GUI drawing inherits
        // the 1/scale factor.
        matrices.method_22909();
    }

    /** Zwalnia wszystkie atlasy, gdy jest ich więcej niż 8. */
    public static void trim() {
        // All or nothing: with nine or more atlases, every texture id is passed to method_4615 and
        // the map is emptied. The next draw at any size rebuilds that atlas.
        if (ATLASES.size() > 8) {
            for (Atlas a : ATLASES.values()) class_310.method_1551().method_1531().method_4615(a.id);
            ATLASES.clear();
        }
    }
}
