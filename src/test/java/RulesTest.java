/*
 * Checks the rules behind the features JobsTest exercises, mostly by calling CUBE's methods
 * directly on the animation thread through Sketch.run and Sketch.call. It covers how a move packs
 * into one int, when HUD buttons act, how queued or animating moves hold back shuffle, solve and
 * patterns, how a grab becomes a slice turn, how a press picks a sticker, and what winCheckSum
 * accepts. Each test starts from Sketch.fresh(), and tests that queue moves by hand clear
 * sketch.moves so later frames do not play them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PVector;
import processing.event.MouseEvent;

/** The rules the jobs rest on, in the running sketch. */
class RulesTest {
  CUBE sketch;

  @BeforeEach
  void start() throws Exception {
    sketch = Sketch.fresh();
  }

  @Test
  void movesPackIntoOneIntAndAReverseIsThreeQuarterTurns() throws Exception {
    assertEquals(52, Sketch.call(() -> {
      // addRotation(-1, 1, 3) both queues the move and returns its packed value, 52.
      int packed = sketch.addRotation(-1, 1, 3);
      assertEquals(List.of(52), new ArrayList<Object>(sketch.moves));
      // Cleared so the frame loop does not play the queued copy on top of the direct
      // performRotation.
      sketch.moves.clear();
      sketch.rubeCube.performRotation(packed);
      // The corner at (−1, −1, −1) turned with the top layer; it animates one quarter turn back.
      assertEquals(6, sketch.rubeCube.cubes.get(0).rotY);
      assertTrue(sketch.rotated);
      return packed;
    }));
    // Faces after the three quarter turns.
    String reverse = Sketch.faces();
    // Back to solved before the single quarter turn.
    Sketch.fresh();
    Sketch.run(() -> {
      sketch.rubeCube.performRotation(sketch.addRotation(-1, 1, 1));
      sketch.moves.clear();
    });
    String quarter = Sketch.faces();
    // One quarter turn gives a different result, so three are not taken as one.
    assertNotEquals(reverse, quarter);
    assertEquals("RRR RRR RRR", Sketch.face("top"));
    assertEquals("GGG YYY YYY", Sketch.face("front"));
    Sketch.run(() -> {
      // Two more quarter turns make three in all, matching the first result.
      sketch.rubeCube.performRotation(sketch.addRotation(-1, 1, 2));
      sketch.moves.clear();
    });
    assertEquals(reverse, Sketch.faces());
  }

  @Test
  void aHudButtonActsOncePerPressAndItsDragDoesNotSpinTheCube() throws Exception {
    Sketch.click(75, 50);
    // With the HUD open, (75, 425) is the shader button, so the press alone turns shaderOn on.
    Sketch.press(75, 425);
    assertTrue(Sketch.call(() -> sketch.shaderOn));
    Sketch.drag(75, 425, 85, 430);
    assertTrue(Sketch.call(() -> sketch.shaderOn), "the drag pressed the Shader button again");
    assertTrue(Sketch.call(() -> sketch.rubeCube.rotX == 0 && sketch.rubeCube.rotY == 0), "the drag spun the cube");
    Sketch.mouse(MouseEvent.RELEASE, 85, 430);
    // Releasing clears hudClicked, so the next press can act again.
    assertFalse(Sketch.call(() -> sketch.hudClicked));
  }

  /** What mousePressed and mouseReleased do to the HUD for a press on the button with this number. */
  void pressAndRelease(int button) {
    // Both updateHUD calls run in one task, so no draw() can play moves between press and release.
    sketch.hudselection = button;
    sketch.updateHUD();
    sketch.hudselection = 0;
    sketch.updateHUD();
  }

  @Test
  void shuffleSolveAndPatternsWaitWhileAMoveIsQueuedOrStillAnimating() throws Exception {
    Sketch.run(() -> {
      // rotateRowX(1) turns the cube and queues one move, which stays queued because no frame runs
      // within this task.
      sketch.rubeCube.rotateRowX(1);
      // Buttons 3 to 7, 4 being solve; with a move queued each must leave the queue at exactly
      // that one move.
      for (int button : new int[] { 3, 4, 5, 6, 7 }) {
        pressAndRelease(button);
        assertEquals(1, sketch.moves.size(), "button " + button + " with a move queued");
      }
      sketch.moves.clear();
      // waitframes above 0 marks a move still animating: with the queue empty the buttons must
      // still add nothing.
      sketch.waitframes = 3;
      for (int button : new int[] { 3, 4, 5, 6, 7 }) {
        pressAndRelease(button);
        assertEquals(0, sketch.moves.size(), "button " + button + " while a move animates");
      }
      sketch.waitframes = 0;
      // Once idle, solve queues moves.
      pressAndRelease(4);
      assertTrue(sketch.moves.size() > 0, "solve once idle");
      sketch.moves.clear();
    });
  }

  @Test
  void aGrabbedSliceWaitsForTheQueueAndADiagonalDragTurnsNothing() throws Exception {
    Sketch.run(() -> {
      CUBE.Cube cube = sketch.rubeCube;
      cube.activeFace = "front";
      cube.activeCube = new PVector(0, 0, 1);
      // userRotateRowY(1) queues a move, so the grab made next finds the queue busy.
      cube.userRotateRowY(1);
      // The drag (0, -1, 0) turns nothing while a move is queued.
      cube.rotateRow(new PVector(0, -1, 0));
      assertEquals(1, sketch.moves.size());
      assertEquals("front", cube.activeFace, "the grab is kept for when the queue is idle");
      sketch.moves.clear();

      // Seen from above and to the side, the top face's edges meet at about 70° on screen; a drag
      // straight down lies more than 45° from each of them and their opposites.
      cube.rotX = 5.5f;
      cube.rotY = 0.8f;
      cube.activeFace = "top";
      cube.activeCube = new PVector(0, -1, 0);
      // A straight-down drag at this view turns nothing and releases the grab.
      cube.rotateRow(new PVector(0, 1, 0));
      assertEquals(0, sketch.moves.size());
      assertEquals("None", cube.activeFace);
      cube.activeFace = "top";
      cube.rotateRow(new PVector(0.8f, 0.6f, 0));
      // The top face's x edge turns the z layer through the grabbed sticker: value 0, axis 2, once.
      assertEquals(List.of(25), new ArrayList<Object>(sketch.moves));
      sketch.moves.clear();
      cube.rotX = 0;
      cube.rotY = 0;
    });
  }

  @Test
  void aPressPicksTheStickerDrawnUnderThePointerEvenWithTheHudShown() throws Exception {
    Sketch.run(() -> {
      // A turned view, so more than one face is drawn.
      sketch.rubeCube.rotX = 5.8f;
      sketch.rubeCube.rotY = 0.5f;
    });
    // Two frames, so the pixels show the turned view.
    Sketch.frames(2);
    int[] counts = Sketch.call(() -> {
      sketch.loadPixels();
      int matched = 0, compared = 0;
      // Samples every seventh pixel of the central 300 × 300 square: 43 × 43 = 1849 points.
      for (int y = 150; y < 450; y += 7) {
        for (int x = 150; x < 450; x += 7) {
          int drawn = sketch.pixels[y * sketch.width + x];
          // rayTrace sets activeFace and activeCube for the point, as a press does.
          sketch.rubeCube.cam.rayTrace(x, y, sketch.rubeCube);
          // Points drawn in cwhite, or where the ray finds no face, are skipped.
          if (drawn == sketch.cwhite || sketch.rubeCube.activeFace.equals("None")) continue;
          for (CUBE.SubCube sub : sketch.rubeCube.cubes) {
            // activeCube is compared by reference, so it must be the very currentPos object of a
            // sub-cube.
            if (sub.currentPos == sketch.rubeCube.activeCube && Sketch.sticker(sub, sketch.rubeCube.activeFace) == drawn) matched++;
          }
          compared++;
        }
      }
      // The grab is cleared before the task ends, so the next frame does not keep it.
      sketch.rubeCube.activeFace = "None";
      return new int[] { matched, compared };
    });
    // More than 500 points compared and over 90% of them matched.
    assertTrue(counts[1] > 500 && counts[0] > counts[1] * 0.9, counts[0] + " of " + counts[1] + " picks match");

    // The same picking with the HUD open: (250, 330) lands on the front, (300, 215) on the top,
    // (550, 150) on nothing.
    Sketch.click(75, 50);
    Sketch.press(250, 330);
    assertEquals("front", Sketch.call(() -> sketch.rubeCube.activeFace));
    Sketch.mouse(MouseEvent.RELEASE, 250, 330);
    Sketch.press(300, 215);
    assertEquals("top", Sketch.call(() -> sketch.rubeCube.activeFace));
    Sketch.mouse(MouseEvent.RELEASE, 300, 215);
    Sketch.press(550, 150);
    assertEquals("None", Sketch.call(() -> sketch.rubeCube.activeFace));
  }

  @Test
  void winCheckSumTakesAWholeCubeTurnAsSolved() throws Exception {
    assertTrue(Sketch.call(() -> {
      // Turning all three y layers the same way turns the whole cube: after two the cube is mixed,
      // and after the third winCheckSum accepts it although the front now shows green.
      sketch.rubeCube.rotateRowY(-1);
      sketch.rubeCube.rotateRowY(0);
      assertFalse(sketch.rubeCube.winCheckSum());
      sketch.rubeCube.rotateRowY(1);
      sketch.moves.clear();
      return sketch.rubeCube.winCheckSum();
    }));
    assertEquals("GGG GGG GGG", Sketch.face("front"));
  }

  @Test
  void aPatternOnATurnedCubeSolvesItFirst() throws Exception {
    // A user turn is played first, so the checker button must undo it before building the pattern
    // to reach CHECKER.
    Sketch.run(() -> sketch.rubeCube.userRotateRowZ(1));
    Sketch.idle(10);
    assertEquals(JobsTest.CHECKER, JobsTest.pattern(225));
  }
}
