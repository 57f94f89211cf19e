/*
 * Plays a sound file from disk through OpenAL: play decodes Ogg Vorbis into 16-bit PCM, uploads it
 * to a new buffer bound to a new source, starts it and records the pair in ACTIVE. tick, called
 * repeatedly, deletes pairs whose source is no longer playing, while stop ends and deletes one on
 * demand. A returned 0 means nothing was started, and stop ignores it.
 */
package ralvavik.screendeath;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.openal.AL10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;

public class Sfx {
    /**
     * Each entry is {source id, buffer id}; both ids are deleted together when the entry is
     * removed.
     */
    private static final List<int[]> ACTIVE = new ArrayList<>();

    public static int play(Path file, float volume, float pitch, boolean loop) {
        ByteBuffer vorbis = null; ShortBuffer pcm = null;
        try {
            byte[] bytes = Files.readAllBytes(file);
            // stb_vorbis decodes from native memory, so the file bytes are copied into an off-heap
            // buffer and flipped for reading.
            vorbis = MemoryUtil.memAlloc(bytes.length); vorbis.put(bytes).flip();
            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer channels = stack.mallocInt(1);
                IntBuffer sampleRate = stack.mallocInt(1);
                pcm = STBVorbis.stb_vorbis_decode_memory(vorbis, channels, sampleRate);
                if (pcm == null) return 0;
                // Any channel count other than 1 is sent as stereo.
                int format = channels.get(0) == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
                int buffer = AL10.alGenBuffers();
                AL10.alBufferData(buffer, format, pcm, sampleRate.get(0));
                int source = AL10.alGenSources();
                AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
                AL10.alSourcef(source, AL10.AL_GAIN, volume);
                AL10.alSourcef(source, AL10.AL_PITCH, pitch);
                AL10.alSourcei(source, AL10.AL_LOOPING, loop ? AL10.AL_TRUE : AL10.AL_FALSE);
                AL10.alSourcePlay(source);
                ACTIVE.add(new int[]{source, buffer});
                return source;
            }
        } catch (Throwable ignored) {
            return 0;
        } finally {
            // alBufferData has already copied the samples, so both native blocks are released on
            // every path; pcm was allocated by stb's malloc and so goes to libc free.
            if (pcm != null) LibCStdlib.free(pcm);
            if (vorbis != null) MemoryUtil.memFree(vorbis);
        }
    }

    public static void stop(int source) {
        if (source == 0) return;
        ACTIVE.removeIf(s -> {
            if (s[0] == source) {
                try { AL10.alSourceStop(s[0]); AL10.alDeleteSources(s[0]); AL10.alDeleteBuffers(s[1]); } catch (Throwable ignored) {}
                return true;
            }
            return false;
        });
    }

    public static void tick() {
        if (ACTIVE.isEmpty()) return;
        ACTIVE.removeIf(s -> {
            try {
                // Looping sources stay AL_PLAYING and are kept until stop; paused or finished ones
                // are deleted here.
                if (AL10.alGetSourcei(s[0], AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) return false;
                AL10.alDeleteSources(s[0]);
                AL10.alDeleteBuffers(s[1]);
                return true;
            } catch (Throwable t) { return true; }
        });
    }
}
