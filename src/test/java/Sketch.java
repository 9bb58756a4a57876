import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PVector;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Test helper: starts CUBE once, as main() does, in a real P3D window (the display that .ci/run
 * gives), and runs test code on the sketch's own animation thread right after a frame's draw().
 * Input goes in as the window sends it, through postEvent.
 */
public class Sketch {
  static CUBE sketch;
  private static final ConcurrentLinkedQueue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<>();

  interface Task {
    void run() throws Exception;
  }

  /** Called by Processing after each draw(); what is posted meanwhile waits for the next frame. */
  public void draw() {
    for (int waiting = tasks.size(); waiting > 0; waiting--) tasks.poll().run();
  }

  /** The running sketch, put back to its state at start: setup() again and its flags as declared. */
  static synchronized CUBE fresh() throws Exception {
    if (sketch == null) {
      CUBE started = new CUBE();
      PApplet.runSketch(new String[] { "CUBE" }, started);
      long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
      while (started.frameCount < 2) {
        if (System.nanoTime() > end) throw new AssertionError("the sketch did not start");
        Thread.sleep(20);
      }
      started.registerMethod("draw", new Sketch());
      sketch = started;
    }
    run(() -> {
      sketch.moves.clear();
      sketch.waitframes = 0;
      sketch.rotated = false;
      sketch.shaderOn = false;
      sketch.hud = false;
      sketch.hudClicked = false;
      sketch.hudselection = 0;
      sketch.cubesize = 50;
      sketch.cubespace = 10;
      sketch.goodGraphics = false;
      sketch.setup();
    });
    frames(2);
    return sketch;
  }

  static <T> T call(Callable<T> code) throws Exception {
    FutureTask<T> task = new FutureTask<>(code);
    tasks.add(task);
    try {
      return task.get(20, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw (Exception) e.getCause();
    }
  }

  static void run(Task code) throws Exception {
    call(() -> {
      code.run();
      return null;
    });
  }

  static void frames(int count) throws Exception {
    for (int i = 0; i < count; i++) run(() -> { });
  }

  static void waitUntil(String what, int seconds, Callable<Boolean> condition) throws Exception {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
    while (!call(condition)) {
      if (System.nanoTime() > end) throw new AssertionError("timed out waiting until " + what);
    }
  }

  /** Waits until every queued move has been played and its animation has settled. */
  static void idle(int seconds) throws Exception {
    waitUntil("the moves are played", seconds, () -> sketch.moves.size() == 0 && sketch.waitframes == 0);
  }

  /** Posts an event as the window does; it is handled in the next frame, after draw(), and then runs. */
  static <T> T post(Event event, Callable<T> then) throws Exception {
    run(() -> sketch.postEvent(event));
    return call(then);
  }

  static MouseEvent mouseEvent(int action, int x, int y) {
    return new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PConstants.LEFT, 1);
  }

  static void mouse(int action, int x, int y) throws Exception {
    post(mouseEvent(action, x, y), () -> null);
  }

  /** The pointer comes to the point first, as it does in a window, so draw() sees it there. */
  static void press(int x, int y) throws Exception {
    mouse(MouseEvent.MOVE, x, y);
    mouse(MouseEvent.PRESS, x, y);
  }

  /** Drags in steps of ten pixels, a frame apart. */
  static void drag(int fromX, int fromY, int toX, int toY) throws Exception {
    int steps = Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) / 10;
    for (int i = 1; i <= steps; i++) {
      mouse(MouseEvent.DRAG, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
    }
  }

  static void click(int x, int y) throws Exception {
    press(x, y);
    mouse(MouseEvent.RELEASE, x, y);
  }

  static void key(int key, int keyCode) throws Exception {
    post(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, (char) key, keyCode), () -> null);
  }

  static int pixel(int x, int y) throws Exception {
    return call(() -> sketch.get(x, y)) & 0xffffff;
  }

  static int[] frame() throws Exception {
    return call(() -> {
      sketch.loadPixels();
      return sketch.pixels.clone();
    });
  }

  /** How many pixels of two frames differ clearly. */
  static int difference(int[] a, int[] b) {
    int count = 0;
    for (int i = 0; i < a.length; i++) {
      int d = Math.abs((a[i] >> 16 & 255) - (b[i] >> 16 & 255)) + Math.abs((a[i] >> 8 & 255) - (b[i] >> 8 & 255))
          + Math.abs((a[i] & 255) - (b[i] & 255));
      if (d > 48) count++;
    }
    return count;
  }

  /**
   * A face's nine stickers as letters (Y yellow, K black, G green, B blue, R red, O orange, W
   * white) in rows from y = −1 down, across by x (by z on left and right); top and bottom in rows
   * from z = −1, across by x.
   */
  static String face(String name) throws Exception {
    return call(() -> {
      StringBuilder letters = new StringBuilder();
      for (int row = -1; row <= 1; row++) {
        for (int col = -1; col <= 1; col++) {
          PVector at = name.equals("front") || name.equals("back") ? new PVector(col, row, name.equals("front") ? 1 : -1)
              : name.equals("left") || name.equals("right") ? new PVector(name.equals("left") ? -1 : 1, row, col)
              : new PVector(col, name.equals("top") ? -1 : 1, row);
          for (CUBE.SubCube sub : sketch.rubeCube.cubes) {
            if (sub.currentPos.equals(at)) letters.append("YKGBROW".charAt(indexOf(sticker(sub, name))));
          }
        }
        if (row < 1) letters.append(' ');
      }
      return letters.toString();
    });
  }

  static int sticker(CUBE.SubCube sub, String face) {
    return face.equals("front") ? sub.front : face.equals("back") ? sub.back : face.equals("left") ? sub.left
        : face.equals("right") ? sub.right : face.equals("top") ? sub.top : sub.bottom;
  }

  private static int indexOf(int colour) {
    int[] colours = { sketch.cyellow, sketch.cblack, sketch.cgreen, sketch.cblue, sketch.cred, sketch.corange, sketch.cwhite };
    for (int i = 0; i < colours.length; i++) if (colours[i] == colour) return i;
    throw new AssertionError("unknown colour " + Integer.toHexString(colour));
  }

  static final String SOLVED =
      "front YYY YYY YYY, back KKK KKK KKK, left GGG GGG GGG, right BBB BBB BBB, top RRR RRR RRR, bottom OOO OOO OOO";

  static String faces() throws Exception {
    return "front " + face("front") + ", back " + face("back") + ", left " + face("left") + ", right " + face("right")
        + ", top " + face("top") + ", bottom " + face("bottom");
  }
}
