package c.c.b.a.h.c;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;

import c.c.b.a.g.d.e;

/**
 * Stand-in for Play services' vision text recognizer. No OCR runs here: it reads a frame's bytes
 * as the label's text (UTF-8), and each non-empty line becomes a text block.
 */
public class b_2 extends c.c.b.a.h.a_2<a_2> {
  public final e c;

  public b_2(e options, Object unused) {
    this.c = options;
  }

  @Override
  public SparseArray<a_2> detect(byte[] frame) {
    SparseArray<a_2> blocks = new SparseArray<>();
    for (String line : new String(frame, StandardCharsets.UTF_8).split("\n")) {
      if (!line.trim().isEmpty()) {
        blocks.put(blocks.size(), new a_2(line));
      }
    }
    return blocks;
  }
}
