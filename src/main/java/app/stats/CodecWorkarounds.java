package app.stats;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decoder quirks chosen once per process from the GPU: name prefixes of MediaCodec decoders for
 * reference-frame invalidation, and HEVC decoders to prefer less or not to use.
 */
public final class CodecWorkarounds {

    public static boolean initialized;
    public static boolean gpuVersionMatch;

    public static final List<String> avcRfiList = new ArrayList<>();
    public static final List<String> deprioritizedHevcList = new ArrayList<>();
    public static final List<String> hevcDisabledList = new ArrayList<>();
    public static final List<String> hevcPowerVrList = new ArrayList<>();
    public static final List<String> hevcRfiList = new ArrayList<>();

    private static final Pattern GPU_VERSION = Pattern.compile("(\\d+)");

    private CodecWorkarounds() {
    }

    /**
     * The first run of digits in the GL_RENDERER string (e.g. "Adreno (TM) 540" gives "540"), or
     * null when there is none.
     */
    public static String parseGpuVersion(String glRenderer) {
        if (glRenderer == null) {
            return null;
        }
        Matcher matcher = GPU_VERSION.matcher(glRenderer);
        return matcher.find() ? matcher.group(1) : null;
    }
}
