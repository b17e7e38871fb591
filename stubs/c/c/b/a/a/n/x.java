package c.c.b.a.a.n;

import java.util.concurrent.CountDownLatch;

/** Stand-in for the mobile ads SDK's "/nativeExpressAssetsLoaded" handler: counts the latch down. */
public final class x implements Runnable {
  public final CountDownLatch latch;

  public x(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public void run() {
    latch.countDown();
  }
}
