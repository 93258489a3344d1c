/*
 * Applies optional colour grading and motion blur to the game's framebuffer by drawing full-screen
 * triangles with two small GLSL programs. apply is the only entry point. It reads ModConfig and
 * decides whether either pass has work to do. It then compiles the shaders once, sizes two
 * screen-sized textures, and saves and restores GL state around the passes. The colour pass
 * samples a mipmapped copy of the frame and writes over the frame. The blur pass blends the
 * history texture on top, then copies the result back into history for the next frame. All state
 * is static, and every call needs a current GL context.
 */
package pl.mc22.mod.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import net.minecraft.class_276;
import net.minecraft.class_286;
import net.minecraft.class_310;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.colors.ColorCopy;
import pl.mc22.mod.colors.ColorMatch;
import pl.mc22.mod.config.ModConfig;

/**
 * Optyczne efekty nakładane na ostateczny obraz gry.
 *
 *  - kolory: nasycenie, żywość, kontrast, jasność, temperatura, poświata, skopiowany styl i DAWN,
 *  - rozmycie ruchu: na obraz nakładany jest ślad poprzedniej klatki
 *    (jego wagę określa alfa w shaderze rozmycia).
 *
 * Po każdej klatce z rozmyciem zawartość bufora gry kopiowana jest do tekstury historii,
 * którą czyta następna klatka.
 */
public final class PostFx {

    /**
     * Static-only holder: all GL objects and flags live in the static fields below.
     */
    private PostFx() {}

    // ------------------------------------------------- shadery i stan GL

    private static boolean initialized;
    /**
     * Set when init or texture allocation throws. Nothing here clears it, so apply does nothing
     * for the rest of the session instead of retrying a broken shader every frame.
     */
    private static boolean failed;
    /**
     * An empty vertex array object, bound only so glDrawArrays is allowed. The vertex shader
     * derives positions from gl_VertexID, so no vertex buffer is needed.
     */
    private static int vao;

    /**
     * Uniform locations, filled once in init. A location is -1 if the uniform is absent from the
     * linked program, and GL silently ignores glUniform calls on -1.
     */
    private static int satProgram, satTexLoc, satAmountLoc, satVibranceLoc, satContrastLoc, satBrightnessLoc, satTempLoc, satGlowLoc, satFairyLoc, satPastelLoc;
    /**
     * satLutLoc is the sampler that reads texture unit 1. lutTex stays 0 until ensureLut first
     * reaches the upload step, and is then reused across reloads.
     */
    private static int satLutLoc, satLutAmountLoc, lutTex;
    // DAWN - saturacja/jasność/kontrast/odcień
    private static int satDawnOnLoc, satDawnLoc;
    /**
     * Starts at -1, so the first ensureLut call attempts a load whenever ColorCopy.version differs
     * from -1.
     */
    private static int lutVersion = -1;
    /** Whether the last load for lutVersion succeeded; a failed reload leaves the old texture unused. */
    private static boolean lutLoaded;
    /**
     * Program and uniform locations for the blur pass, filled in init.
     */
    private static int blurProgram, blurTexLoc, blurAlphaLoc;

    /** Kopia zawartości bufora gry z mipmapami (czytana przez shader kolorów i poświatę). */
    private static int copyTex;
    /** Tekstura trzymająca ślad poprzedniej klatki (rozmycie ruchu). */
    private static int historyTex;

    /**
     * texW and texH start at -1 so the first ensureTextures call always allocates; apply only gets
     * there with a positive width and height.
     */
    private static int texW = -1;
    private static int texH = -1;
    /**
     * True only after the blur pass has copied a frame into historyTex. It is cleared when blur is
     * off, when ColorCopy suspends effects, when the textures are reallocated, and by
     * resetHistory, so undefined or outdated history is never blended.
     */
    private static boolean historyValid;
    /** Poprzedni moment klatki - potrzebny, żeby rozmycie zachowywało się tak samo przy każdym FPS. */
    private static long lastFrameNanos;

    // ------------------------------------------------------------- punkt wejścia

    /** Jedno wejście dla wszystkich efektów. */
    public static void apply() {
        // After a shader or texture failure every frame returns here, before any GL work.
        if (failed) return;
        // ColorCopy może wstrzymać efekty (suspend)
        if (ColorCopy.suspend) { historyValid = false; return; }

        // Read fresh every frame, so slider changes take effect on the next frame.
        var c = ModConfig.get();
        // The colour pass runs only if a slider is more than 0.005 from neutral: 1 for
        // multipliers, 0 for additive ones. For example, saturationAmount 1.003 counts as neutral
        // and costs no GPU work.
        boolean sat = c.saturation && (
                Math.abs(c.saturationAmount - 1.0F) > 0.005F
                || c.saturationVibrance > 0.005F
                || Math.abs(c.saturationContrast - 1.0F) > 0.005F
                || Math.abs(c.saturationBrightness - 1.0F) > 0.005F
                || Math.abs(c.saturationTemperature) > 0.005F
                || c.saturationGlow > 0.005F
                || c.saturationFairy > 0.005F
                || c.saturationPastel > 0.005F
                || lutActive(c)
                || "DAWN".equals(c.saturationPreset)); // DAWN działa nawet na neutralnych suwakach
        boolean blur = c.motionBlur;

        long now = System.nanoTime();
        // Frame time in seconds; the first frame assumes 1/60 s. A 33 ms gap between calls gives
        // dt ≈ 0.033.
        float dt = lastFrameNanos == 0 ? 1.0F / 60.0F : (now - lastFrameNanos) / 1_000_000_000.0F;
        lastFrameNanos = now;

        if (!blur) historyValid = false; // żeby przy włączeniu nie ciągnął się stary ślad

        // lastFrameNanos is already updated at this point, so even skipped frames keep dt measured
        // over a single frame.
        if (!sat && !blur) return;

        class_310 mc = class_310.method_1551();
        class_276 fb = mc.method_1522();
        // The framebuffer's field_1482 and field_1481 are used as the width and height in pixels
        // for the copies and textures.
        int w = fb.field_1482;
        int h = fb.field_1481;
        // A zero-sized framebuffer has nothing to process and would make invalid textures.
        if (w <= 0 || h <= 0) return;

        // compile and link throw IllegalStateException with the GL log. Any Throwable here sets
        // failed and disables both effects for good.
        try {
            init();
            ensureTextures(w, h);
        } catch (Throwable t) {
            failed = true;
            Mod22Client.LOGGER.error("22MOD: post-processing wyłączony (błąd shadera)", t);
            return;
        }

        // zapamiętaj stan GL, przywracany na końcu
        boolean depthWas = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        // Only these four capabilities and the active texture unit are restored to their earlier
        // values. The depth and colour masks are simply set back to true at the end.
        boolean blendWas = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullWas = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean scissorWas = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        int prevActiveTex = GlStateManager._getActiveTexture();

        class_286.method_34420();
        // The draws and glCopyTexSubImage2D calls below act on whichever framebuffer is bound
        // after this call.
        fb.method_1235(true);

        // With the depth test and depth writes off, the full-screen triangle can't be rejected and
        // can't overwrite the game's depth. Culling and scissor are disabled so the whole screen
        // is covered whatever the triangle's winding.
        GlStateManager._disableDepthTest();
        GlStateManager._depthMask(false);
        GlStateManager._disableCull();
        GlStateManager._disableScissorTest();
        GlStateManager._colorMask(true, true, true, false); // R,G,B - alfy nie ruszamy

        // Unit 0 carries the sampled frame or history in both passes, matching the Tex uniforms
        // set to 0.
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        // Needed before glDrawArrays in a core profile, even though no attributes are read.
        GlStateManager._glBindVertexArray(vao);

        if (sat) {
            // świeża kopia klatki + mipmapy (dla poświaty)
            GlStateManager._bindTexture(copyTex);
            // Copies the current frame into level 0 of copyTex, then rebuilds the smaller levels
            // for the glow samples at LOD 3.5. The shader reads this copy instead of the frame it
            // draws over, because sampling the render target while writing it is undefined.
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, w, h);
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);

            GlStateManager._disableBlend(); // zastępujemy piksele, nie mieszamy
            GlStateManager._glUseProgram(satProgram);
            GL20.glUniform1i(satTexLoc, 0);
            GL20.glUniform1f(satAmountLoc, c.saturationAmount);
            GL20.glUniform1f(satVibranceLoc, c.saturationVibrance);
            GL20.glUniform1f(satContrastLoc, c.saturationContrast);
            GL20.glUniform1f(satBrightnessLoc, c.saturationBrightness);
            GL20.glUniform1f(satTempLoc, c.saturationTemperature);
            GL20.glUniform1f(satGlowLoc, c.saturationGlow);
            GL20.glUniform1f(satFairyLoc, c.saturationFairy);
            GL20.glUniform1f(satPastelLoc, c.saturationPastel);
            // ensureLut is only reached for the COPIED preset with an amount above 0.005. If
            // loading fails, LutAmount becomes 0, and the shader skips every Lut lookup even
            // though unit 1 then has texture 0 bound.
            boolean useLut = lutActive(c) && ensureLut();
            GL20.glUniform1f(satLutAmountLoc, useLut ? c.saturationLutAmount : 0.0F);
            boolean dawn = "DAWN".equals(c.saturationPreset);
            GL20.glUniform1f(satDawnOnLoc, dawn ? 1.0F : 0.0F);
            // Packs the four DAWN sliders into one vec4 as saturation, brightness, contrast and
            // hue angle. The hue is scaled by 0.504 and converted to radians for the shader's
            // rotation matrix.
            GL20.glUniform4f(satDawnLoc, c.dawnSaturation, c.dawnBrightness, c.dawnContrast,
                    (float) Math.toRadians(c.dawnHue * 0.504));
            // Binds the LUT on unit 1 and then copyTex again on unit 0. The rebind is needed
            // because ensureLut may have bound lutTex on unit 0 while uploading.
            GL20.glUniform1i(satLutLoc, 1);
            GlStateManager._activeTexture(GL13.GL_TEXTURE1);
            GlStateManager._bindTexture(useLut ? lutTex : 0);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
            GlStateManager._bindTexture(copyTex);
            // Three vertices make one oversized triangle that covers the whole viewport, so each
            // pixel is shaded exactly once.
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // Clears unit 1 so the LUT is not left bound for the game's own rendering.
            GlStateManager._activeTexture(GL13.GL_TEXTURE1);
            GlStateManager._bindTexture(0);
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        }

        if (blur) {
            // nakładamy ślad poprzedniej klatki (SRC_ALPHA/ONE_MINUS_SRC_ALPHA, alfa bufora bez zmian)
            GlStateManager._bindTexture(historyTex);
            if (historyValid) {
                // Converts dt into 60 fps frames, clamped to 0.05..6 so long stalls don't erase
                // the trail completely. At 60 fps frames = 1 and alpha = strength. At 30 fps
                // frames = 2, so strength 0.8 gives alpha 0.64, the same decay two 60 fps frames
                // would give. The trail therefore fades at the same rate per second.
                float frames = Math.max(0.05F, Math.min(6.0F, dt * 60.0F)); // czas klatki w klatkach 60 fps
                float alpha = (float) Math.pow(c.motionBlurStrength, frames);
                GlStateManager._enableBlend();
                // Colour becomes history·alpha + frame·(1 − alpha). The ZERO, ONE alpha factors
                // leave the framebuffer's alpha channel unchanged.
                GlStateManager._blendFuncSeparate(
                        GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                        GL11.GL_ZERO, GL11.GL_ONE);
                GlStateManager._glUseProgram(blurProgram);
                GL20.glUniform1i(blurTexLoc, 0);
                GL20.glUniform1f(blurAlphaLoc, alpha);
                GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
                // Resets the blend function to the default before blending is disabled again.
                RenderSystem.defaultBlendFunc();
                GlStateManager._disableBlend();
            }
            // bieżąca klatka ze śladem -> tekstura historii
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, w, h);
            historyValid = true;
        }

        // Unbinds the program, VAO and unit-0 texture, then restores the earlier active unit, and
        // only then re-enables capabilities that were on before.
        GlStateManager._glUseProgram(0);
        GlStateManager._glBindVertexArray(0);
        class_286.method_43436();
        GlStateManager._bindTexture(0);
        GlStateManager._activeTexture(prevActiveTex);
        // Masks are forced back to true, not restored to their earlier values.
        GlStateManager._colorMask(true, true, true, true);
        GlStateManager._depthMask(true);

        // Each capability was left disabled by the passes, so it is re-enabled only if it was on
        // at entry.
        if (depthWas) GlStateManager._enableDepthTest();
        if (blendWas) GlStateManager._enableBlend();
        if (cullWas) GlStateManager._enableCull();
        if (scissorWas) GlStateManager._enableScissorTest();
    }

    // ---------------------------------------------- skopiowany styl (LUT)

    private static boolean lutActive(ModConfig c) {
        // The LUT is used only by the COPIED preset, and only with a strength above 0.005.
        return "COPIED".equals(c.saturationPreset) && c.saturationLutAmount > 0.005F;
    }

    /**
     * Wczytuje pasek LUT (plasterki niebieskiego szerokości 17, ułożone obok siebie) do tekstury 2D;
     * ponownie tylko wtedy, gdy zmieni się wersja w ColorCopy.
     */
    private static boolean ensureLut() {
        // Cached per ColorCopy.version. A failed load returns false every frame without retrying
        // until the version changes.
        if (lutVersion == ColorCopy.version) return lutLoaded;
        lutVersion = ColorCopy.version;
        // Cleared before the attempt, so any early return or exception leaves the result as false.
        lutLoaded = false;
        try {
            java.nio.file.Path p = ColorCopy.lutPath();
            // A missing file quietly means no LUT, with no log entry.
            if (!java.nio.file.Files.exists(p)) return false;
            BufferedImage img = javax.imageio.ImageIO.read(p.toFile());
            // ImageIO returns null for unreadable data. Only images that ColorMatch.isStrip
            // accepts are uploaded.
            if (img == null || !ColorMatch.isStrip(img)) return false;
            int w = img.getWidth(), h = img.getHeight();
            // Four bytes per pixel; a 289×17 strip as described in the shader needs 289·17·4 =
            // 19652 bytes.
            ByteBuffer buf = BufferUtils.createByteBuffer(w * h * 4);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int c = img.getRGB(x, y);
                    // getRGB returns packed ARGB. Shifting and casting to byte keeps the low 8
                    // bits, giving R, G, B, and the alpha is forced to 255.
                    buf.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) 0xFF); // pełna alfa
                }
            // Sets the limit to the written bytes and the position back to 0, so glTexImage2D
            // reads from the start.
            buf.flip();
            if (lutTex == 0) lutTex = GlStateManager._genTexture();
            GlStateManager._bindTexture(lutTex);
            // Linear filtering interpolates between neighbouring red/green cells, while the shader
            // blends the blue slices itself. Clamp-to-edge keeps samples at the strip's borders
            // from wrapping to the opposite side.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            // Resets the unpack settings so rows are read tightly from the buffer whatever
            // pixel-store state the game left behind. Alignment 4 always fits, since each row is
            // width·4 bytes.
            GlStateManager._pixelStore(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GlStateManager._pixelStore(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0,
                    GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
            lutLoaded = true;
            return true;
        } catch (Exception e) {
            Mod22Client.LOGGER.error("22MOD: nie udało się wczytać skopiowanego stylu", e);
            return false;
        }
    }

    /**
     * Drops the trail: the next blur frame skips blending and only refills history.
     */
    public static void resetHistory() {
        historyValid = false;
    }

    // ------------------------------------------------------------- inicjalizacja

    private static void init() {
        // Runs at most once. initialized is set before compiling, and a failure is then stopped by
        // failed in apply, not retried here.
        if (initialized) return;
        initialized = true;
        vao = GlStateManager._glGenVertexArrays();

        // One vertex shader serves both programs. All three shaders are deleted after linking
        // because the programs keep the linked code, and link detaches them so the deletion takes
        // effect.
        int vs = compile(GL20.GL_VERTEX_SHADER, VERTEX);
        int fsSat = compile(GL20.GL_FRAGMENT_SHADER, SATURATION_FRAG);
        int fsBlur = compile(GL20.GL_FRAGMENT_SHADER, BLUR_FRAG);
        satProgram = link(vs, fsSat);
        blurProgram = link(vs, fsBlur);
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fsSat);
        GL20.glDeleteShader(fsBlur);

        // Names must match the uniform declarations in the shader text. A misspelt name yields -1
        // and the setting is silently ignored.
        satTexLoc = GL20.glGetUniformLocation(satProgram, "Tex");
        satAmountLoc = GL20.glGetUniformLocation(satProgram, "Amount");
        satVibranceLoc = GL20.glGetUniformLocation(satProgram, "Vibrance");
        satContrastLoc = GL20.glGetUniformLocation(satProgram, "Contrast");
        satBrightnessLoc = GL20.glGetUniformLocation(satProgram, "Brightness");
        satTempLoc = GL20.glGetUniformLocation(satProgram, "Temperature");
        satGlowLoc = GL20.glGetUniformLocation(satProgram, "Glow");
        satFairyLoc = GL20.glGetUniformLocation(satProgram, "Fairy");
        satPastelLoc = GL20.glGetUniformLocation(satProgram, "Pastel");
        satLutLoc = GL20.glGetUniformLocation(satProgram, "Lut");
        satLutAmountLoc = GL20.glGetUniformLocation(satProgram, "LutAmount");
        satDawnOnLoc = GL20.glGetUniformLocation(satProgram, "DawnOn");
        satDawnLoc = GL20.glGetUniformLocation(satProgram, "Dawn");
        blurTexLoc = GL20.glGetUniformLocation(blurProgram, "Tex");
        blurAlphaLoc = GL20.glGetUniformLocation(blurProgram, "Alpha");
    }

    private static void ensureTextures(int w, int h) {
        // Reallocates only when the framebuffer size changes, for example after a window resize.
        if (w == texW && h == texH) return;
        // The old textures are deleted before the new ones replace them.
        if (copyTex != 0) GlStateManager._deleteTexture(copyTex);
        if (historyTex != 0) GlStateManager._deleteTexture(historyTex);
        copyTex = createTexture(w, h, true);
        historyTex = createTexture(w, h, false);
        texW = w;
        texH = h;
        // The new textures have undefined contents, so the blur must not read history until it has
        // been copied again.
        historyValid = false;
    }

    /**
     * Allocates a screen-sized RGBA8 texture with no data, leaving unit 0 with nothing bound.
     * copyTex gets trilinear minification so glGenerateMipmap's levels, up to level 6, can be
     * sampled. History uses nearest filtering because it is sampled pixel for pixel.
     */
    private static int createTexture(int w, int h, boolean mipmaps) {
        int tex = GlStateManager._genTexture();
        GlStateManager._bindTexture(tex);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
                mipmaps ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_NEAREST);
        if (mipmaps) GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 6);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GlStateManager._texImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
        GlStateManager._bindTexture(0);
        return tex;
    }

    /**
     * Compiles one shader. On failure it deletes the shader and throws with the GL info log, which
     * apply turns into failed.
     */
    private static int compile(int type, String src) {
        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, src);
        GL20.glCompileShader(id);
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(id);
            GL20.glDeleteShader(id);
            throw new IllegalStateException("Shader compile error: " + log);
        }
        return id;
    }

    /**
     * Links a program. On failure it deletes the program and throws with the link log.
     */
    private static int link(int vs, int fs) {
        int p = GL20.glCreateProgram();
        GL20.glAttachShader(p, vs);
        GL20.glAttachShader(p, fs);
        GL20.glLinkProgram(p);
        if (GL20.glGetProgrami(p, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(p);
            GL20.glDeleteProgram(p);
            throw new IllegalStateException("Shader link error: " + log);
        }
        // Detached so that glDeleteShader in init frees the shader objects instead of keeping them
        // alive through the program.
        GL20.glDetachShader(p, vs);
        GL20.glDetachShader(p, fs);
        return p;
    }

    // ----------------------------------------------------------------- shadery

    /** Rysuje teksturę przez jeden ogromny trójkąt (bez bufora wierzchołków - rdzeniowy profil GL). */
    private static final String VERTEX = """
            #version 150
            out vec2 uv;
            void main() {
                vec2 p = vec2(float((gl_VertexID << 1) & 2), float(gl_VertexID & 2));
                uv = p;
                gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);
            }
            """;

    /**
     * Steps run in a fixed order: LUT mix, DAWN, glow, brightness, temperature, contrast,
     * saturation, vibrance, then Fairy/Pastel in OkLab, and finally softClip. Contrast below 1
     * mixes toward grey 0.5; above 1 it blends toward a smoothstep S-curve, for example Contrast
     * 1.25 gives weight 0.5. In the LUT lookup, blue 0.53 scales to 8.48, so slices 8 and 9 are
     * mixed with weight 0.48. When a boosted OkLab colour leaves the RGB range, eight halvings
     * find the largest chroma scale that fits, to within 1/256.
     */
    private static final String SATURATION_FRAG = """
            #version 150
            uniform sampler2D Tex;
            uniform float Amount;
            uniform float Vibrance;
            uniform float Contrast;
            uniform float Brightness;
            uniform float Temperature;
            uniform float Glow;
            uniform float Fairy;
            uniform float Pastel;
            uniform sampler2D Lut;
            uniform float LutAmount;
            uniform float DawnOn;
            uniform vec4 Dawn; // saturacja, jasność, kontrast, kąt odcienia (radiany)
            in vec2 uv;
            out vec4 fragColor;
            const vec3 LUMA = vec3(0.2126, 0.7152, 0.0722);

            // OkLab: L = jasność, (a, b) = kolor. Zmiana długości (a, b) zmienia tylko nasycenie.
            vec3 toOklab(vec3 c) {
                float l = 0.4122214708 * c.r + 0.5363325363 * c.g + 0.0514459929 * c.b;
                float m = 0.2119034982 * c.r + 0.6806995451 * c.g + 0.1073969566 * c.b;
                float s = 0.0883024619 * c.r + 0.2817188376 * c.g + 0.6299787005 * c.b;
                l = pow(max(l, 0.0), 1.0 / 3.0);
                m = pow(max(m, 0.0), 1.0 / 3.0);
                s = pow(max(s, 0.0), 1.0 / 3.0);
                return vec3(0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s,
                            1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s,
                            0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s);
            }

            vec3 fromOklab(vec3 c) {
                float l = c.x + 0.3963377774 * c.y + 0.2158037573 * c.z;
                float m = c.x - 0.1055613458 * c.y - 0.0638541728 * c.z;
                float s = c.x - 0.0894841775 * c.y - 1.2914855480 * c.z;
                l = l * l * l;
                m = m * m * m;
                s = s * s * s;
                return vec3(4.0767416621 * l - 3.3077115913 * m + 0.2309699292 * s,
                           -1.2684380046 * l + 2.6097574011 * m - 0.3413193965 * s,
                           -0.0041960863 * l - 0.7034186147 * m + 1.7076147010 * s);
            }

            // Skopiowany styl: tabela 17x17x17 zapisana jako pasek 289x17 (plasterki niebieskiego obok siebie)
            vec3 lut(vec3 c) {
                const float N = 17.0;
                vec3 s = clamp(c, 0.0, 1.0) * (N - 1.0);
                float b0 = floor(s.b);
                float b1 = min(b0 + 1.0, N - 1.0);
                vec2 rg = s.rg + 0.5;
                vec3 c0 = texture(Lut, vec2((b0 * N + rg.x) / (N * N), rg.y / N)).rgb;
                vec3 c1 = texture(Lut, vec2((b1 * N + rg.x) / (N * N), rg.y / N)).rgb;
                return mix(c0, c1, s.b - b0);
            }

            bool outside(vec3 c) {
                return any(lessThan(c, vec3(-0.002))) || any(greaterThan(c, vec3(1.002)));
            }

            // Miękkie przycięcie: zamiast "przepalać" kanał do bieli, ściąga kolor w stronę jasności
            vec3 softClip(vec3 c) {
                float l = dot(c, LUMA);
                float mx = max(c.r, max(c.g, c.b));
                if (mx > 1.0 && mx - l > 0.0001) c = l + (c - l) * ((1.0 - l) / (mx - l));
                float mn = min(c.r, min(c.g, c.b));
                if (mn < 0.0 && l - mn > 0.0001) c = l + (c - l) * (l / (l - mn));
                return clamp(c, 0.0, 1.0);
            }

            void main() {
                vec3 c = textureLod(Tex, uv, 0.0).rgb;
                if (LutAmount > 0.001) c = mix(c, lut(c), LutAmount);
                // Dawn (1:1): jasność -> odcień -> saturacja (szary = luminancja Rec.601 liczona liniowo) -> kontrast
                if (DawnOn > 0.5) {
                    c += Dawn.y;
                    if (abs(Dawn.w) > 0.0001) {
                        float cs = cos(Dawn.w), sn = sin(Dawn.w);
                        float d0 = cs + (1.0 - cs) / 3.0;
                        float dp = (1.0 - cs) / 3.0 + sn * 0.57735027;
                        float dm = (1.0 - cs) / 3.0 - sn * 0.57735027;
                        c = vec3(d0 * c.r + dm * c.g + dp * c.b, dp * c.r + d0 * c.g + dm * c.b, dm * c.r + dp * c.g + d0 * c.b);
                    }
                    float g = pow(max(dot(pow(max(c, 0.0), vec3(2.2)), vec3(0.299, 0.587, 0.114)), 0.0), 1.0 / 2.2);
                    c = g + (c - g) * (1.0 + Dawn.x);
                    c = (c - 0.5) * (1.0 + Dawn.z) + 0.5;
                    c = clamp(c, 0.0, 1.0);
                }
                // Poświata: miękkie światło wokół jasnych miejsc (rozmyty obraz z mipmap - prawie darmowe)
                if (Glow > 0.001) {
                    // 4 próbki z rozmytego poziomu mipmap -> gładka poświata bez "kafelków"
                    vec2 t = 10.0 / vec2(textureSize(Tex, 0));
                    vec3 b = textureLod(Tex, uv + vec2(t.x, t.y), 3.5).rgb + textureLod(Tex, uv + vec2(-t.x, t.y), 3.5).rgb
                           + textureLod(Tex, uv + vec2(t.x, -t.y), 3.5).rgb + textureLod(Tex, uv + vec2(-t.x, -t.y), 3.5).rgb;
                    b *= 0.25;
                    // świecą tylko naprawdę jasne miejsca (słońce, lampy, ogień, chmury), bez przepalania
                    vec3 bloom = b * smoothstep(0.74, 1.0, dot(b, LUMA));
                    c += bloom * (1.0 - c) * Glow * 0.9;
                }
                // Jasność (ekspozycja)
                c *= Brightness;
                // Temperatura: + cieplej (więcej czerwieni), - zimniej (więcej niebieskiego)
                c *= vec3(1.0 + Temperature * 0.10, 1.0 + Temperature * 0.02, 1.0 - Temperature * 0.10);
                // Kontrast po krzywej S - podbija środek, nie zjada cieni ani świateł
                vec3 s = c * c * (3.0 - 2.0 * c);
                c = Contrast >= 1.0 ? mix(c, clamp(s, 0.0, 1.0), clamp((Contrast - 1.0) * 2.0, 0.0, 1.0))
                                    : mix(vec3(0.5), c, Contrast);
                // Nasycenie (zachowuje jasność)
                float l = dot(c, LUMA);
                c = l + (c - l) * Amount;
                // Żywość (vibrance): mocniej podbija blade kolory, a już mocne prawie nie rusza
                float mx = max(c.r, max(c.g, c.b));
                float mn = min(c.r, min(c.g, c.b));
                float sat = clamp(mx - mn, 0.0, 1.0);
                l = dot(c, LUMA);
                c = l + (c - l) * (1.0 + Vibrance * (1.0 - sat) * (1.0 - sat));
                // Bajka: TYLKO podbicie kolorów. Liczone w OkLab (przestrzeń "jak widzi oko"):
                // jasność i odcień każdego koloru zostają, rośnie wyłącznie nasycenie.
                if (Fairy > 0.001 || Pastel > 0.001) {
                    vec3 lab = toOklab(pow(clamp(c, 0.0, 1.0), vec3(2.2)));
                    float C = length(lab.yz);
                    // blade i "przybrudzone" kolory podbijamy mocno, już żywe lżej -> soczyście, bez neonu
                    float k = 1.0 + Fairy * (1.0 - 0.6 * smoothstep(0.03, 0.20, C));
                    k = mix(1.0, k, smoothstep(0.003, 0.02, C));
                    vec2 ab = lab.yz * k;
                    // Bajkowe szarości: kamień, cegły i szare bloki dostają delikatny pastelowy odcień
                    // (ciemne - niebiesko-fioletowy, jasne - liliowy); czysta biel i czerń zostają
                    float neutral = 1.0 - smoothstep(0.015, 0.06, C);
                    float midL = smoothstep(0.12, 0.32, lab.x) * (1.0 - smoothstep(0.82, 0.96, lab.x));
                    vec2 tint = mix(vec2(0.016, -0.044), vec2(0.020, -0.026), smoothstep(0.35, 0.80, lab.x));
                    ab += tint * neutral * midL * Pastel;
                    // jeśli kolor wyszedłby poza ekran - największa wersja, która się mieści (bez przepalenia)
                    vec3 rgb = fromOklab(vec3(lab.x, ab));
                    if (outside(rgb)) {
                        float lo = 0.0, hi = 1.0;
                        for (int i = 0; i < 8; i++) {
                            float mid = 0.5 * (lo + hi);
                            if (outside(fromOklab(vec3(lab.x, ab * mid)))) hi = mid;
                            else lo = mid;
                        }
                        rgb = fromOklab(vec3(lab.x, ab * lo));
                    }
                    c = pow(clamp(rgb, 0.0, 1.0), vec3(1.0 / 2.2));
                }
                fragColor = vec4(softClip(c), 1.0);
            }
            """;

    /** Rysuje ślad historii: RGB = poprzednia klatka, alfa = waga śladu. */
    private static final String BLUR_FRAG = """
            #version 150
            uniform sampler2D Tex;
            uniform float Alpha;
            in vec2 uv;
            out vec4 fragColor;
            void main() {
                fragColor = vec4(texture(Tex, uv).rgb, Alpha);
            }
            """;
}
