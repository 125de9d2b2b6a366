package com.torsavia.xplayer.subtitle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle timeline's rules beyond the SubRip file the player tests load: a WebVTT file
 * (byte order mark, no hours, cue settings), overlapping cues, a cue ending before it starts, and
 * lookups that jump back.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleManagerTest {

    private static String texts(List<SubtitleManager.Cue> cues) {
        List<String> texts = new ArrayList<>();
        for (SubtitleManager.Cue cue : cues) {
            texts.add(cue.text);
        }
        return texts.toString();
    }

    @Test
    public void aWebVttFileWithOverlappingCuesIsFollowedForwardAndBack() throws Exception {
        File file = File.createTempFile("clip", ".vtt");
        Files.write(file.toPath(), ("\uFEFFWEBVTT\n\n00:01.000 --> 00:04.000 align:start\nOne\ntwo\n\n"
                + "00:03.500 --> 00:05.000\nThree\n\n00:09.000 --> 00:08.000\nBackwards\n\n"
                + "01:00:00.000 --> 01:00:01.000\nLate\n").getBytes(StandardCharsets.UTF_8));
        SubtitleManager track = new SubtitleManager(
                new SubtitleManager.SubtitleListWrapper(file.getPath(), SubtitleManager.parse(file)), true, 0);

        assertEquals("[One<br/>two]", texts(track.getCues(2000)));
        assertEquals("[One<br/>two, Three]", texts(track.getCues(3700)));
        assertEquals("[Three]", texts(track.getCues(4500)));
        assertEquals("[]", texts(track.getCues(8500)));
        assertEquals("[Late]", texts(track.getCues(3600500)));
        assertEquals("[One<br/>two]", texts(track.getCues(1500)));

        track.setDelay(-1000);
        assertEquals("[]", texts(track.getCues(1900)));
        assertEquals("[One<br/>two]", texts(track.getCues(2100)));
    }
}
