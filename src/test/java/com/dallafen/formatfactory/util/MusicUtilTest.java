/*
 * Checks MusicUtil.clipMp3 against real media that TestMedia builds in a JUnit temporary folder. A
 * clip from 2 s to 5 s must probe at 3 s, within 0.04 s, at two sample rates. A missing input, a
 * WAV input or a start past the end must each return false and leave no output file.
 */
package com.dallafen.formatfactory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallafen.formatfactory.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Seconds of the part from 2 s to 5 s of a 10 s MP3 tone at that sample rate. */
    private double clippedSeconds(String rate) throws Exception {
        File song = TestMedia.make(tmp.newFile(), "-f", "lavfi", "-i", "sine=d=10", "-ar", rate, "-f", "mp3");
        File part = tmp.newFile();
        assertTrue(MusicUtil.clipMp3(song.getPath(), part.getPath(), 2000, 5000));
        return Double.parseDouble(TestMedia.probe(part, "format=duration"));
    }

    @Test
    public void clipLastsTheAskedSpan() throws Exception {
        // At 44100 Hz an MP3 frame of 1152 samples lasts about 26 ms, so the 0.04 s tolerance
        // allows roughly one frame of error. At 16000 Hz a 576-sample frame lasts 36 ms, which
        // still fits.
        assertEquals(3.0, clippedSeconds("44100"), 0.04);
        // MPEG-2: frames of 576 samples
        assertEquals(3.0, clippedSeconds("16000"), 0.04);
    }

    @Test
    public void badInputGivesFalseAndNoFile() throws Exception {
        File out = new File(tmp.getRoot(), "part.mp3");
        assertFalse(MusicUtil.clipMp3(new File(tmp.getRoot(), "missing.mp3").getPath(), out.getPath(), 0, 1000));
        File wav = TestMedia.make(new File(tmp.getRoot(), "tone.wav"), "-f", "lavfi", "-i", "sine=d=2");
        // A WAV input is a readable file that is not MP3, so this checks rejection by content
        // rather than by a missing path.
        assertFalse(MusicUtil.clipMp3(wav.getPath(), out.getPath(), 0, 1000));
        assertFalse(out.exists());
        // past the end
        File song = TestMedia.mp3(new File(tmp.getRoot(), "song.mp3"), 2);
        // The song lasts 2 s, so a start at 5000 ms lies wholly beyond its end.
        assertFalse(MusicUtil.clipMp3(song.getPath(), out.getPath(), 5000, 8000));
        assertFalse(out.exists());
    }
}
