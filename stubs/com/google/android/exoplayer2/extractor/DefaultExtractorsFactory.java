// Stand-in for ExoPlayer 2's extractor.DefaultExtractorsFactory: one extractor, for MP4 (ISO base
// media) files, that reads the movie header (duration) and each track's handler and language.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors() {
    // Returns only an MP4 extractor, while ExoPlayer's factory also returns extractors for other
    // containers such as Matroska, MP3 and MPEG-TS.
    return new Extractor[] {new Mp4Extractor()};
  }

  static final class Mp4Extractor implements Extractor {

    private long durationMs = C.TIME_UNSET;
    private final List<TrackGroup> groups = new ArrayList<>();
    // the track being read: handler type and language
    private String handler;
    private String language;

    @Override
    public boolean read(InputStream input) throws IOException {
      DataInputStream in = new DataInputStream(input);
      boolean first = true;
      try {
        while (true) {
          long size = in.readInt() & 0xFFFFFFFFL;
          String type = fourCc(in);
          if (first && !"ftyp".equals(type) && !"moov".equals(type)) {
            return false;
          }
          first = false;
          long body = bodySize(in, size);
          if ("moov".equals(type)) {
            readBoxes(in, body);
            return true;
          }
          skip(in, body);
        }
      } catch (EOFException e) {
        // an MP4 file without a movie box has no known duration or tracks
        return !first;
      }
    }

    private void readBoxes(DataInputStream in, long length) throws IOException {
      while (length >= 8) {
        long size = in.readInt() & 0xFFFFFFFFL;
        String type = fourCc(in);
        long body = bodySize(in, size);
        length -= body + (size == 1 ? 16 : 8);
        if ("trak".equals(type)) {
          handler = null;
          language = null;
          readBoxes(in, body);
          addTrack();
        } else if ("mdia".equals(type)) {
          readBoxes(in, body);
        } else if ("mvhd".equals(type) || "mdhd".equals(type)) {
          int version = in.readInt() >>> 24;
          skip(in, version == 1 ? 16 : 8);
          long timescale = in.readInt() & 0xFFFFFFFFL;
          long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
          long read = (version == 1 ? 32 : 20);
          if ("mvhd".equals(type)) {
            if (timescale > 0) {
              durationMs = duration * 1000 / timescale;
            }
          } else {
            int code = in.readUnsignedShort();
            read += 2;
            char[] chars = new char[3];
            for (int i = 0; i < 3; i++) {
              chars[i] = (char) (((code >> (10 - 5 * i)) & 0x1F) + 0x60);
            }
            language = new String(chars);
          }
          skip(in, body - read);
        } else if ("hdlr".equals(type)) {
          skip(in, 8);
          handler = fourCc(in);
          skip(in, body - 12);
        } else {
          skip(in, body);
        }
      }
    }

    private void addTrack() {
      String mimeType;
      // The MIME type comes from the handler alone, while ExoPlayer's MP4 extractor sets the
      // codec's sample type, such as video/avc, from the sample description.
      if ("vide".equals(handler)) {
        mimeType = "video/mp4";
      } else if ("soun".equals(handler)) {
        mimeType = "audio/mp4";
      } else if ("text".equals(handler) || "sbtl".equals(handler) || "subt".equals(handler)) {
        mimeType = "application/x-quicktime-tx3g";
      } else {
        return;
      }
      String lang = "und".equals(language) ? null : language;
      // Ids count the kept tracks from 1, while ExoPlayer takes each format's id from the track's
      // own id.
      groups.add(new TrackGroup(
          Format.createSampleFormat(String.valueOf(groups.size() + 1), mimeType, lang)));
    }

    @Override
    public long getDurationMs() {
      return durationMs;
    }

    @Override
    public TrackGroupArray getTrackGroups() {
      return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }

    private static String fourCc(DataInputStream in) throws IOException {
      byte[] b = new byte[4];
      in.readFully(b);
      return new String(b, "ISO-8859-1");
    }

    /** Size of a box's body; a size of 1 means a 64-bit size follows, 0 means "to the end". */
    private static long bodySize(DataInputStream in, long size) throws IOException {
      if (size == 1) {
        return in.readLong() - 16;
      }
      return size == 0 ? Long.MAX_VALUE : size - 8;
    }

    private static void skip(DataInputStream in, long count) throws IOException {
      while (count > 0) {
        long skipped = in.skip(count);
        if (skipped <= 0) {
          if (in.read() == -1) {
            throw new EOFException();
          }
          skipped = 1;
        }
        count -= skipped;
      }
    }
  }
}
