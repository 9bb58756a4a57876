/*
 * Drives the running CUBE sketch through the Sketch helper, one test per feature. Each test starts
 * from Sketch.fresh(), sends mouse and key events as the window would, then reads fields on the
 * animation thread with Sketch.call and compares pixels or the letter form of the faces with
 * expected values. Queued turns play over later frames, so tests that queue moves wait with
 * Sketch.idle before they read faces. CHECKER and pattern are also used by RulesTest.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.event.MouseEvent;

/** One test for each thing the program offers, done as a user does it in the window. */
class JobsTest {
  /**
   * Colours as 0xRRGGBB without alpha, since Sketch.pixel masks with 0xffffff; HUD is the colour
   * expected where the options panel is drawn.
   */
  static final int YELLOW = 0xffff00, ORANGE = 0xff9600, BLACK = 0x000000, HUD = 0x8080c0;
  /**
   * Set before each test to the one shared sketch, reset by Sketch.fresh to its declared flags
   * with setup() run again, so one test's state does not carry into the next.
   */
  CUBE sketch;

  @BeforeEach
  void start() throws Exception {
    sketch = Sketch.fresh();
  }

  @Test
  void startsWithTheSolvedCubeTitleAndOptions() throws Exception {
    assertEquals(600, sketch.width);
    assertEquals(600, sketch.height);
    assertEquals(PConstants.P3D, sketch.sketchRenderer());
    assertEquals(Sketch.SOLVED, Sketch.faces());
    // The centre pixel falls on the front face's middle sticker, yellow when solved; (30, 30)
    // already shows the HUD colour although hud starts false.
    assertEquals(YELLOW, Sketch.pixel(300, 300));
    assertEquals(HUD, Sketch.pixel(30, 30));
    int[] frame = Sketch.frame();
    boolean title = false;
    // Scans row 42 from x = 200 to 399, at index row × width + x, for any black pixel, with the
    // alpha byte masked off first.
    for (int x = 200; x < 400; x++) title |= (frame[42 * 600 + x] & 0xffffff) == BLACK;
    assertTrue(title, "the title is drawn");
  }

  @Test
  void dragOnTheBackgroundSpinsTheWholeCube() throws Exception {
    int[] before = Sketch.frame();
    // (500, 500) misses the cube, so the press grabs no face and the drag turns the view rather
    // than a slice.
    Sketch.press(500, 500);
    assertEquals("None", Sketch.call(() -> sketch.rubeCube.activeFace));
    // Sketch.drag splits this 60 left, 80 up drag into max(60, 80) / 10 = 8 steps, a frame apart.
    Sketch.drag(500, 500, 440, 420);
    Sketch.mouse(MouseEvent.RELEASE, 440, 420);
    // The drag moves along both axes, so both view angles change, while no move is queued.
    assertTrue(Sketch.call(() -> sketch.rubeCube.rotX != 0 && sketch.rubeCube.rotY != 0));
    assertEquals(0, Sketch.call(() -> sketch.moves.size()));
    // Counts pixels whose summed RGB change exceeds 48.
    assertTrue(Sketch.difference(before, Sketch.frame()) > 1000, "the view has turned");
    assertEquals(Sketch.SOLVED, Sketch.faces());
  }

  @Test
  void dragOnAStickerTurnsItsSlice() throws Exception {
    // The centre hits the front face, so the press grabs a front sticker.
    Sketch.press(300, 300);
    assertEquals("front", Sketch.call(() -> sketch.rubeCube.activeFace));
    // Dragging 100 pixels up on the front turns the middle column: the front's middle column then
    // shows orange from the bottom and the top's shows yellow from the front.
    Sketch.drag(300, 300, 300, 200);
    Sketch.mouse(MouseEvent.RELEASE, 300, 200);
    Sketch.idle(10);
    assertEquals("YOY YOY YOY", Sketch.face("front"));
    assertEquals("RYR RYR RYR", Sketch.face("top"));
    assertTrue(Sketch.call(() -> sketch.rubeCube.rotX == 0 && sketch.rubeCube.rotY == 0), "the view stays");
    assertEquals(ORANGE, Sketch.pixel(300, 300));
  }

  @Test
  void optionsButtonAndShiftShowAndHideTheHud() throws Exception {
    // (75, 50) is the options button; the panel it shows covers (30, 205).
    Sketch.click(75, 50);
    assertTrue(Sketch.call(() -> sketch.hud));
    assertEquals(HUD, Sketch.pixel(30, 205));
    Sketch.click(75, 50);
    assertFalse(Sketch.call(() -> sketch.hud));
    assertNotEquals(HUD, Sketch.pixel(30, 205));
    // Shift as a coded key toggles the same hud flag as the button.
    Sketch.key(PConstants.CODED, PConstants.SHIFT);
    assertTrue(Sketch.call(() -> sketch.hud));
    Sketch.key(PConstants.CODED, PConstants.SHIFT);
    assertFalse(Sketch.call(() -> sketch.hud));
  }

  @Test
  void slidersSetCubeSizeAndSpacing() throws Exception {
    // The two sliders at y = 550 belong to the HUD, so it is opened first.
    Sketch.click(75, 50);
    Sketch.press(175, 550);
    // Dragging the size slider from 175 to 250 yields cubesize 100; the spacing slider from 365 to
    // 400 yields cubespace 32.
    Sketch.drag(175, 550, 250, 550);
    Sketch.mouse(MouseEvent.RELEASE, 250, 550);
    Sketch.press(365, 550);
    Sketch.drag(365, 550, 400, 550);
    Sketch.mouse(MouseEvent.RELEASE, 400, 550);
    assertEquals(100, Sketch.call(() -> sketch.cubesize));
    assertEquals(32, Sketch.call(() -> sketch.cubespace));
    // Stickers now reach further out: at 100 and 32 the front face spans about ±235 pixels.
    assertEquals(YELLOW, Sketch.pixel(500, 300));
  }

  @Test
  void backspaceResetsSizeAndSpacing() throws Exception {
    // Written directly on the animation thread, so backspace has values to reset.
    Sketch.run(() -> {
      sketch.cubesize = 80;
      sketch.cubespace = 40;
    });
    // Backspace restores 50 and 10, the same values Sketch.fresh sets.
    Sketch.key(PConstants.BACKSPACE, PConstants.BACKSPACE);
    assertEquals(50, Sketch.call(() -> sketch.cubesize));
    assertEquals(10, Sketch.call(() -> sketch.cubespace));
  }

  @Test
  void shuffleQueuesRandomTurns() throws Exception {
    Sketch.click(75, 50);
    // The pointer moves onto the shuffle button first, so draw() sees it there before the press.
    Sketch.mouse(MouseEvent.MOVE, 75, 225);
    // Sketch.post reads the queue as soon as the press has been handled, so the count is the
    // shuffle just queued, which must lie between 15 and 34.
    int queued = Sketch.post(Sketch.mouseEvent(MouseEvent.PRESS, 75, 225), () -> sketch.moves.size());
    assertTrue(queued >= 15 && queued <= 34, queued + " moves");
    Sketch.mouse(MouseEvent.RELEASE, 75, 225);
    // Waits up to 60 seconds for the queue to drain and every animation to settle.
    Sketch.idle(60);
    assertFalse(Sketch.call(() -> sketch.rubeCube.winCheckSum()));
  }

  @Test
  void solveBringsAShuffledCubeBack() throws Exception {
    Sketch.click(75, 50);
    // (75, 225) shuffles and (75, 325) solves; the solve click comes only once the shuffle has
    // played.
    Sketch.click(75, 225);
    Sketch.idle(60);
    assertNotEquals(Sketch.SOLVED, Sketch.faces());
    Sketch.click(75, 325);
    assertTrue(Sketch.call(() -> sketch.moves.size() > 0));
    Sketch.idle(300);
    assertEquals(Sketch.SOLVED, Sketch.faces());
  }

  /**
   * Expected faces after the checker pattern: each face alternates its own colour with that of the
   * opposite face.
   */
  static final String CHECKER = "front KYK YKY KYK, back YKY KYK YKY, left BGB GBG BGB, right GBG BGB GBG, "
      + "top ROR ORO ROR, bottom ORO ROR ORO";

  /** Presses a pattern button in the HUD's right column and returns the faces once it has played. */
  static String pattern(int buttonY) throws Exception {
    // Opens the HUD; the pattern buttons sit at x = 525, and up to 120 seconds are allowed for
    // their moves.
    Sketch.click(75, 50);
    Sketch.click(525, buttonY);
    Sketch.idle(120);
    return Sketch.faces();
  }

  @Test
  void checkerButtonMakesTheCheckerboard() throws Exception {
    assertEquals(CHECKER, pattern(225));
    // Pressed while a shuffle is still queued, it waits: the cube it would solve is not yet shuffled.
    Sketch.click(75, 225);
    Sketch.mouse(MouseEvent.MOVE, 525, 225);
    // Length of the shuffle queue just before the checker press.
    int queued = Sketch.call(() -> sketch.moves.size());
    // The press must not add moves to those the shuffle already queued.
    assertTrue(Sketch.post(Sketch.mouseEvent(MouseEvent.PRESS, 525, 225), () -> sketch.moves.size()) <= queued);
    Sketch.mouse(MouseEvent.RELEASE, 525, 225);
  }

  @Test
  void flowerButtonMakesTheFlower() throws Exception {
    // The flower differs from the checker only at the six centres.
    assertEquals("front KYK YYY KYK, back YKY KKK YKY, left BGB GGG BGB, right GBG BBB GBG, top ROR ORO ROR, "
        + "bottom ORO ROR ORO", pattern(325));
  }

  @Test
  void middleButtonSwitchesTheCentres() throws Exception {
    // Each face keeps its own colour except at the centre, which takes another face's colour.
    assertEquals("front YYY YGY YYY, back KKK KBK KKK, left GGG GOG GGG, right BBB BRB BBB, top RRR RKR RRR, "
        + "bottom OOO OYO OOO", pattern(425));
  }

  @Test
  void sKeyAndShaderButtonTurnTheEffectOnAndOff() throws Exception {
    int[] plain = Sketch.frame();
    // 's' turns the shader on and also sets goodGraphics.
    Sketch.key('s', 'S');
    assertTrue(Sketch.call(() -> sketch.shaderOn && sketch.goodGraphics));
    int shaded = Sketch.difference(plain, Sketch.frame());
    // More than 100000 of the 600 × 600 = 360000 pixels must change clearly.
    assertTrue(shaded > 100000, "the frame is shaded");
    Sketch.key('s', 'S');
    assertFalse(Sketch.call(() -> sketch.shaderOn));
    // Off again, the frame must differ from the plain one by less than a tenth of the shaded
    // change.
    assertTrue(Sketch.difference(plain, Sketch.frame()) < shaded / 10, "the frame is plain again");
    Sketch.click(75, 50);
    // (75, 425) in the HUD toggles the same shaderOn flag.
    Sketch.click(75, 425);
    assertTrue(Sketch.call(() -> sketch.shaderOn));
    Sketch.click(75, 425);
    assertFalse(Sketch.call(() -> sketch.shaderOn));
  }

  @Test
  void keysAndArrowButtonsStepThroughTheSixShaders() throws Exception {
    int[] plain = Sketch.frame();
    PrintStream err = System.err;
    ByteArrayOutputStream warnings = new ByteArrayOutputStream();
    // System.err goes to a buffer while the six shaders run and is restored in finally, even when
    // an assertion fails.
    System.setErr(new PrintStream(warnings, true));
    int[][] shaded = new int[6][];
    try {
      Sketch.key('s', 'S');
      for (int i = 0; i < 6; i++) {
        assertEquals(i, Sketch.call(() -> sketch.activeShader));
        shaded[i] = Sketch.frame();
        // UP steps activeShader by one; after the sixth step it has wrapped from 5 back to 0.
        Sketch.key(PConstants.CODED, PConstants.UP);
      }
    } finally {
      System.setErr(err);
    }
    assertEquals("", warnings.toString(), "the shaders compile and take their uniforms");
    for (int i = 0; i < 6; i++) {
      // Each shader must change more than 2000 pixels from the plain frame and from every earlier
      // shader, so no two give the same image.
      assertTrue(Sketch.difference(plain, shaded[i]) > 2000, "shader " + i + " changes the frame");
      for (int j = 0; j < i; j++) {
        assertTrue(Sketch.difference(shaded[j], shaded[i]) > 2000, "shaders " + j + " and " + i + " differ");
      }
    }
    assertEquals(0, Sketch.call(() -> sketch.activeShader));
    // DOWN from 0 wraps to 5.
    Sketch.key(PConstants.CODED, PConstants.DOWN);
    assertEquals(5, Sketch.call(() -> sketch.activeShader));
    Sketch.click(75, 50);
    // The HUD button at (112, 487) steps forward, wrapping 5 to 0; the one at (37, 487) steps
    // back, wrapping 0 to 5.
    Sketch.click(112, 487);
    assertEquals(0, Sketch.call(() -> sketch.activeShader));
    Sketch.click(37, 487);
    assertEquals(5, Sketch.call(() -> sketch.activeShader));
  }

  @Test
  void gKeySwitchesOffscreenDrawing() throws Exception {
    Sketch.key('g', 'G');
    assertTrue(Sketch.call(() -> sketch.goodGraphics));
    // With offscreen drawing on, the centre still shows the front's yellow.
    assertEquals(YELLOW, Sketch.pixel(300, 300));
    Sketch.key('g', 'G');
    assertFalse(Sketch.call(() -> sketch.goodGraphics));
  }

  @Test
  void wKeyTellsWhetherTheCubeIsSolved() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out goes to a buffer so the two lines printed by 'w' can be compared.
    System.setOut(new PrintStream(printed, true));
    try {
      Sketch.key('w', 'W');
      // One user turn, played before the second 'w', leaves the cube unsolved.
      Sketch.run(() -> sketch.rubeCube.userRotateRowY(1));
      Sketch.idle(10);
      Sketch.key('w', 'W');
    } finally {
      System.setOut(out);
    }
    // Carriage returns are stripped so the comparison holds with either line ending.
    assertEquals("SOLVED!!\nNot solved...  Keep trying!\n", printed.toString().replace("\r", ""));
  }

  @Test
  void solvedMarkerShowsOnceTurnsBringTheCubeBack() throws Exception {
    // At start the cube is solved yet the centre shows yellow; after one turn it is still yellow,
    // and only after the reverse turn solves it again does the centre turn black.
    Sketch.run(() -> sketch.rubeCube.userRotateRowX(1));
    Sketch.idle(10);
    assertEquals(YELLOW, Sketch.pixel(300, 300));
    Sketch.run(() -> sketch.rubeCube.userRotateReverseRowX(1));
    Sketch.idle(10);
    assertEquals(BLACK, Sketch.pixel(300, 300));
  }
}
