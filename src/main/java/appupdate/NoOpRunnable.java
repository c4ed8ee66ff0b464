/*
 * A Runnable whose run method does nothing.
 */
package appupdate;

class NoOpRunnable implements Runnable {

  @Override
  public void run() {
  }
}
