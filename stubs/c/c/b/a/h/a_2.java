package c.c.b.a.h;

import android.util.SparseArray;

/**
 * Stand-in for Play services' vision detector (the vision module is a host program on the
 * device, not served here): a frame goes to detect(), and the detections to the processor b,
 * which is set under the lock a.
 */
public abstract class a_2<T> {
  public final Object a = new Object();
  public b_2<T> b;

  /** The detections found in one frame, keyed by position. */
  public abstract SparseArray<T> detect(byte[] frame);

  /** Detects in the frame and hands the detections to the processor. */
  public void receiveFrame(byte[] frame) {
    a_3<T> detections = new a_3<>(detect(frame));
    synchronized (a) {
      if (b != null) {
        b.a(detections);
      }
    }
  }

  /** Receives the detections of each frame. */
  public interface b_2<T> {
    void a(a_3<T> detections);
  }

  /** The detections of one frame. */
  public static class a_3<T> {
    public final SparseArray<T> a;

    public a_3(SparseArray<T> items) {
      this.a = items;
    }
  }
}
