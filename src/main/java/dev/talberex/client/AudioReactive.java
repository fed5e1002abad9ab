/*
 * Turns an Ogg Vorbis clip into a band-energy envelope with 60 values per second, which render
 * code then samples as a smoothed level based on wall-clock time since playback began. onPlay
 * decodes the stream with STB Vorbis and averages the channels to mono. For each envelope slot it
 * runs a Hann-windowed FFT, sums bin magnitudes between the configured low and high frequencies,
 * and divides by the loudest slot. getLevel maps elapsed milliseconds to a slot, applies gain, and
 * moves a shared smoothed value toward it using attack or release timing. All state is static and
 * volatile, so one thread can publish a new envelope while another reads it.
 */
package dev.talberex.client;

import dev.talberex.TalbeRexMod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.lwjgl.BufferUtils;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;

@Environment(EnvType.CLIENT)
public final class AudioReactive {
    /**
     * Wall-clock time of the last successful onPlay; getLevel measures elapsed time from here.
     */
    private static volatile long startMs = 0L;
    /**
     * When null, getLevel returns a fixed 1.0. It is always replaced as a whole, finished array
     * and is never edited after publication.
     */
    private static volatile float[] envelope = null; // normalized 0..1 (raw)
    private static volatile int envRate = 60; // samples per second for envelope
    /**
     * Whole seconds of audio times envRate; for example, 2.9 s of audio rounds down to 2 s and
     * gives 120 slots.
     */
    private static volatile int lengthSamples = 0;

    // Smoothed level state (for fade in/out)
    private static volatile float smoothLevel = 1.0f; // starts full; we won't fade until a level stream exists
    /**
     * Time of the previous getLevel call, so each smoothing step depends on real elapsed time
     * rather than on how often the caller polls.
     */
    private static volatile long lastSmoothMs = 0L;

    private AudioReactive() {}

    /**
     * Decode OGG, build a frequency-band envelope, and reset clock.
     */
    public static void onPlay(class_2960 soundId, InputStream oggStream) {
        try {
            byte[] bytes = readAll(oggStream);
            // An empty or unreadable stream returns without touching envelope, so any previous
            // envelope stays active; a decode failure further down clears it instead.
            if (bytes == null || bytes.length == 0) return;
            // STB Vorbis reads from a direct buffer, so the bytes are copied into one; flip sets
            // the limit to the data length so the decoder sees exactly these bytes.
            ByteBuffer data = BufferUtils.createByteBuffer(bytes.length);
            data.put(bytes).flip();

            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer error = stack.mallocInt(1);
                long decoder = STBVorbis.stb_vorbis_open_memory(data, error, null);
                if (decoder == 0L) {
                    envelope = null;
                    return;
                }
                STBVorbisInfo info = STBVorbisInfo.malloc(stack);
                STBVorbis.stb_vorbis_get_info(decoder, info);

                int channels = info.channels();
                int sampleRate = info.sample_rate();
                int totalSamples = STBVorbis.stb_vorbis_stream_length_in_samples(decoder);
                // Read up to totalSamples * channels
                int floatsNeeded = Math.max(0, Math.min(1073741823, totalSamples * Math.max(1, channels)));
                FloatBuffer pcm = BufferUtils.createFloatBuffer(floatsNeeded);

                int frames = 0;
                // Keeps pulling interleaved frames until the decoder reports none left; read
                // counts frames per channel, so frames ends as the clip's frame count.
                while (true) {
                    int read = STBVorbis.stb_vorbis_get_samples_float_interleaved(decoder, channels, pcm);
                    if (read <= 0) break;
                    frames += read;
                }
                STBVorbis.stb_vorbis_close(decoder);

                // Extract a single channel signal (mono average)
                if (frames <= 0) { envelope = null; return; }
                // Each frame becomes the mean of its channels; for example, the stereo frame (0.4,
                // -0.2) gives 0.1.
                float[] mono = new float[frames];
                for (int i = 0; i < frames; i++) {
                    float sum = 0f;
                    for (int c = 0; c < channels; c++) sum += pcm.get(i * channels + c);
                    mono[i] = sum / Math.max(1, channels);
                }

                // Build frequency-band envelope with short-time FFT energy between band_low_hz..band_high_hz
                envRate = 60; // output control rate
                // Frame count is divided down to whole seconds with a minimum of 1, so a clip
                // shorter than a second still gets 60 slots.
                int seconds = Math.max(1, frames / sampleRate);
                lengthSamples = seconds * envRate;
                float[] env = new float[lengthSamples];

                double lowHz = (TalbeRexMod.getConfig() != null) ? TalbeRexMod.getConfig().audioBandLowHz : 50.0;
                // Without a config the band is 50 to 2000 Hz; both ends are then clamped to 20 to
                // 20000 Hz and high is never below low.
                double highHz = (TalbeRexMod.getConfig() != null) ? TalbeRexMod.getConfig().audioBandHighHz : 2000.0;
                // clamp
                lowHz = Math.max(20.0, Math.min(20000.0, lowHz));
                highHz = Math.max(lowHz, Math.min(20000.0, highHz));

                // FFT window (default 40ms, rounded up to a power of two)
                int windowMs = (TalbeRexMod.getConfig() != null) ? TalbeRexMod.getConfig().audioFftWindowMs : 40;
                windowMs = Math.max(10, Math.min(100, windowMs));
                // For example, 48000 Hz and 40 ms give 1920 samples, rounded up to 2048; fft needs
                // a power of two, and the floor is 32.
                int window = Math.max(32, nextPow2(sampleRate * windowMs / 1000));
                float[] hann = makeHann(window);

                // Frame-based FFT energy in band
                float maxVal = 1e-6f;
                for (int i = 0; i < env.length; i++) {
                    // Slot i is centred at i/60 s; for example, slot 30 at 48000 Hz centres on
                    // sample 24000 and the window starts at 22976. Samples past the clip end are
                    // zero-padded.
                    int center = (int)((double) i / envRate * sampleRate);
                    int start = Math.max(0, center - window / 2);
                    int end = Math.min(frames, start + window);
                    float[] re = new float[window];
                    float[] im = new float[window];
                    for (int n = 0; n < window; n++) {
                        int idx = start + n;
                        float s = idx < end ? mono[idx] : 0f;
                        s *= hann[n];
                        re[n] = s;
                        im[n] = 0f;
                    }
                    // In-place iterative FFT (Cooley-Tukey)
                    fft(re, im);
                    // Sum magnitudes within desired band
                    int kLow = (int) Math.floor(lowHz * window / sampleRate);
                    int kHigh = (int) Math.ceil(highHz * window / sampleRate);
                    kLow = Math.max(1, Math.min(window / 2 - 1, kLow));
                    kHigh = Math.max(kLow + 1, Math.min(window / 2, kHigh));
                    double energy = 0;
                    for (int k = kLow; k < kHigh; k++) {
                        double mag = Math.hypot(re[k], im[k]);
                        energy += mag;
                    }
                    float val = (float) energy;
                    env[i] = val;
                    if (val > maxVal) maxVal = val;
                }
                // normalize
                for (int i = 0; i < env.length; i++) env[i] = Math.max(0f, Math.min(1f, env[i] / maxVal));

                envelope = env;
                // The clock restarts and smoothing resets to full, so the level fades from 1.0
                // toward the new envelope.
                startMs = System.currentTimeMillis();
                // Initialize smoothing state at full level
                smoothLevel = 1.0f;
                lastSmoothMs = startMs;
            }
        } catch (Throwable t) {
            // Any failure, including a zero sample rate in the division above, clears envelope, so
            // getLevel falls back to 1.0.
            envelope = null;
        }
    }

    /** Returns the current smoothed, gain-adjusted level (0..2); 1 when no envelope exists. */
    public static float getLevel() {
        // Reads the volatile field once into a local, so a concurrent onPlay cannot swap the array
        // mid-read.
        float[] env = envelope; if (env == null) return 1.0f;
        long now = System.currentTimeMillis();
        long dtMs = now - startMs; if (dtMs < 0) dtMs = 0;
        // For example, 2.5 s elapsed at 60 per second picks slot 150; once past the end, the last
        // slot is held.
        int idx = (int)((dtMs / 1000.0) * envRate);
        if (idx < 0) idx = 0; if (idx >= env.length) idx = env.length - 1;
        float raw = idx >= 0 ? env[idx] : 1.0f;

        // Apply audio gain and smooth for fade in/out
        double attackMs = (TalbeRexMod.getConfig() != null) ? TalbeRexMod.getConfig().audioAttackMs : 50.0;
        double releaseMs = (TalbeRexMod.getConfig() != null) ? TalbeRexMod.getConfig().audioReleaseMs : 200.0;
        double gain = (TalbeRexMod.getConfig() != null) ? TalbeRexMod.getConfig().audioGainPercent : 100.0;
        // Raw level times gain percent, clamped to 0..2; for example, raw 0.8 at 150% gives 1.2.
        float target = (float) Math.max(0.0, Math.min(2.0, (raw * (gain / 100.0))));

        // Move the smoothed level toward 'target' using attack/release time constants.
        long dtSmooth = now - lastSmoothMs; if (dtSmooth < 0) dtSmooth = 0;
        lastSmoothMs = now;
        // Rising uses the attack time and falling uses the release time. For example, 16 ms since
        // the last call with 50 ms attack gives alpha 0.32, so 0.5 moving toward 1.0 becomes 0.66.
        // A non-positive time constant jumps straight to target.
        double tauMs = (target > smoothLevel) ? attackMs : releaseMs;
        double alpha = (tauMs <= 0) ? 1.0 : Math.max(0.0, Math.min(1.0, dtSmooth / tauMs));
        smoothLevel = (float) ((1.0 - alpha) * smoothLevel + alpha * target);
        return smoothLevel;
    }

    /**
     * Reads to end of stream in 8 KB chunks and returns null on any exception, which onPlay treats
     * as no data; the stream is not closed here.
     */
    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192]; int r;
            while ((r = in.read(buf)) != -1) bos.write(buf, 0, r);
            return bos.toByteArray();
        } catch (Throwable t) { return null; }
    }

    // FFT helpers
    private static int nextPow2(int n) {
        // Smallest power of two not below n; 1920 gives 2048, and n of 1 or less gives 1.
        int v = 1; while (v < n) v <<= 1; return v;
    }
    private static float[] makeHann(int n) {
        float[] w = new float[n];
        // Hann taper whose n-1 denominator makes both ends exactly 0; window is at least 32, so
        // the denominator is never zero.
        for (int i = 0; i < n; i++) w[i] = (float)(0.5 * (1.0 - Math.cos(2.0 * Math.PI * i / (n - 1))));
        return w;
    }
    /**
     * In-place radix-2 transform whose length must be a power of two; afterwards re[k] and im[k]
     * hold bin k.
     */
    private static void fft(float[] re, float[] im) {
        int n = re.length;
        // bit-reversal
        int j = 0;
        // j tracks the bit-reversed value of i; for n=8, i=1 pairs with 4 and i=3 with 6. Swapping
        // only when i<j exchanges each pair once.
        for (int i = 0; i < n; i++) {
            if (i < j) {
                float tr = re[i]; re[i] = re[j]; re[j] = tr;
                float ti = im[i]; im[i] = im[j]; im[j] = ti;
            }
            int m = n >> 1;
            while (m >= 1 && j >= m) { j -= m; m >>= 1; }
            j += m;
        }
        // Cooley-Tukey
        for (int len = 2; len <= n; len <<= 1) {
            double ang = -2.0 * Math.PI / len;
            double wlenCos = Math.cos(ang);
            double wlenSin = Math.sin(ang);
            for (int i = 0; i < n; i += len) {
                double wr = 1.0, wi = 0.0;
                for (int k = 0; k < (len >> 1); k++) {
                    int u = i + k;
                    int v = u + (len >> 1);
                    double xr = re[v] * wr - im[v] * wi;
                    double xi = re[v] * wi + im[v] * wr;
                    re[v] = (float)(re[u] - xr);
                    im[v] = (float)(im[u] - xi);
                    re[u] = (float)(re[u] + xr);
                    im[u] = (float)(im[u] + xi);
                    double nwr = wr * wlenCos - wi * wlenSin;
                    wi = wr * wlenSin + wi * wlenCos;
                    wr = nwr;
                }
            }
        }
    }
}
