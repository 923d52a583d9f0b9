// Stand-in for ExoPlayer 2's Format: the id, sample MIME type and language of one track.
package com.google.android.exoplayer2;

public final class Format {

  public final String id;
  public final String sampleMimeType;
  /** ISO 639-2/T code such as "eng", or null when undetermined. */
  public final String language;

  private Format(String id, String sampleMimeType, String language) {
    this.id = id;
    this.sampleMimeType = sampleMimeType;
    this.language = language;
  }

  public static Format createSampleFormat(String id, String sampleMimeType, String language) {
    return new Format(id, sampleMimeType, language);
  }

  @Override
  public String toString() {
    return "Format(" + id + ", " + sampleMimeType + ", " + language + ")";
  }
}
