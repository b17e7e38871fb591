package c.c.b.a.a.n;

import java.util.concurrent.CountDownLatch;

/** Stand-in for the mobile ads SDK's "/nativeExpressAssetsLoadingFailed" handler: counts the latch down. */
public final class y implements Runnable {
  public final CountDownLatch latch;

  public y(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public void run() {
    latch.countDown();
  }
}
