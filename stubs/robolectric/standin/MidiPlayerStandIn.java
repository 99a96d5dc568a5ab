/*
 * STAND-IN for the media player device under Robolectric. Robolectric's player refuses a data
 * source it has no media info for; this one gives a Standard MIDI File its length, worked out from
 * the file's ticks and tempo events, and still refuses anything else. Named in
 * src/test/resources/robolectric.properties.
 */
package standin;

import android.media.MediaPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class MidiPlayerStandIn extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        try {
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo(midiLengthMs(Files.readAllBytes(Paths.get(path))), 0));
        } catch (RuntimeException notMidi) {
            // Left without media info, so the player refuses it.
        }
        super.setDataSource(path);
    }

    /** Length in milliseconds of a Standard MIDI File; throws when the bytes are not one. */
    static int midiLengthMs(byte[] midi) {
        ByteBuffer in = ByteBuffer.wrap(midi);
        if (in.getInt() != 0x4d546864) throw new IllegalArgumentException("not MIDI");
        in.position(in.position() + 4 + 2);
        int tracks = in.getShort();
        int division = in.getShort();
        TreeMap<Long, Integer> tempos = new TreeMap<>();
        tempos.put(0L, 500000);
        long end = 0;
        for (int t = 0; t < tracks; t++) {
            if (in.getInt() != 0x4d54726b) throw new IllegalArgumentException("no track");
            int trackEnd = in.getInt() + in.position();
            long tick = 0;
            int status = 0;
            while (in.position() < trackEnd) {
                tick += readVarLen(in);
                int b = in.get(in.position()) & 0xff;
                if (b >= 0x80) {
                    status = b;
                    in.get();
                }
                if (status == 0xff) {
                    int type = in.get() & 0xff;
                    int length = readVarLen(in);
                    if (type == 0x51) tempos.put(tick, (in.get(in.position()) & 0xff) << 16
                            | (in.get(in.position() + 1) & 0xff) << 8 | (in.get(in.position() + 2) & 0xff));
                    in.position(in.position() + length);
                } else if (status == 0xf0 || status == 0xf7) {
                    in.position(in.position() + readVarLen(in));
                } else {
                    int kind = status & 0xf0;
                    in.position(in.position() + (kind == 0xc0 || kind == 0xd0 ? 1 : 2));
                }
            }
            end = Math.max(end, tick);
        }
        double micros = 0;
        long last = 0;
        int tempo = 500000;
        for (java.util.Map.Entry<Long, Integer> change : tempos.headMap(end, true).entrySet()) {
            micros += (change.getKey() - last) * (double) tempo / division;
            last = change.getKey();
            tempo = change.getValue();
        }
        micros += (end - last) * (double) tempo / division;
        return (int) Math.round(micros / 1000);
    }

    private static int readVarLen(ByteBuffer in) {
        int value = 0;
        int b;
        do {
            b = in.get() & 0xff;
            value = value << 7 | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }
}
