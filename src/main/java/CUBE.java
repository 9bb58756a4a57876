/*
 * Shows a 3×3×3 puzzle cube in a Processing window and lets the user turn its layers, shuffle it,
 * run a built-in solver and apply preset patterns. The cube is 27 SubCube objects, each holding
 * six face colours, per-face checksum weights and an integer grid position. Cube owns that list
 * and the whole-view angles, and picks faces under the mouse through Camera, which casts a ray
 * from the pointer's pixel into the rotated subcubes. Every layer turn becomes an int code in the
 * moves queue; draw pops one code every seventh frame, performRotation moves positions and cycles
 * colours at once, and per-subcube counters make drawBox ease the turned layer into place. The
 * solver works layer by layer on a clone held in the rubeCube field, applying each turn to the
 * clone so it can read the result, while queueing the same turn for the real cube. HUD buttons and
 * keys set shared flags (hud, goodGraphics, shaderOn, hudselection) that draw and the mouse
 * handlers read.
 */
import java.util.ArrayList;
import java.util.LinkedList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.opengl.PShader;

public class CUBE extends PApplet {


  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------
  PVector kZ = new PVector(0, 0, 1);   // z - axis
  /**
   * These unit vectors are the axes that rotateAboutAxes turns points about, both for picking and
   * for reading drag directions.
   */
  PVector kY = new PVector(0, 1, 0);   // y - axis
  PVector kX = new PVector(1, 0, 0);   // x - axis
  /**
   * Index into shaders; the arrow keys and the two HUD arrow buttons step it with wrap-around, so
   * it stays between 0 and shaders.size() - 1.
   */
  int activeShader;
  ArrayList<PShader> shaders;
  /**
   * Offscreen buffer the scene is drawn into when goodGraphics is on; draw then copies it through
   * processedImage so a shader can act on the whole frame.
   */
  PGraphics image;
  PGraphics processedImage;
  /**
   * Read only on the goodGraphics path: when true the selected shader is bound to processedImage,
   * otherwise resetShader is called.
   */
  boolean shaderOn = false;
  /**
   * When true, draw paints the side panel and mousePressed hit-tests its controls; the Options
   * button toggles this even while the panel is hidden.
   */
  boolean hud = false;
  /**
   * Latches once a HUD control has handled the current press, so each button acts once per press
   * and mouseDragged skips cube rotation; updateHUD clears it when mouseReleased sets hudselection
   * to 0.
   */
  boolean hudClicked = false;
  /**
   * Edge of one subcube in pixels; it is also how far a grabbed drag must travel before a turn is
   * chosen. The values set here, by Backspace and by the slider are all even, so cubesize/2 in
   * drawBox divides exactly.
   */
  int cubesize = 50;
  /**
   * Gap between neighbouring subcubes; grid coordinates are scaled by cubesize + cubespace both
   * when drawing and when picking.
   */
  int cubespace = 10;
  /**
   * Chooses between drawing into image/processedImage (true) and drawing straight onto the sketch
   * canvas (false).
   */
  boolean goodGraphics = false;
  /**
   * Which control the current press started on: 0 none, 1 and 2 the size and spacing sliders, 3 to
   * 10 the panel buttons in the order tested in mousePressed, 11 the Options button.
   */
  int hudselection = 0;
  /**
   * Encoded turns (see addRotation) waiting to be shown, held as boxed Integers. Queued turns are
   * not yet applied to rubeCube, so anything that reads the cube's state should wait until this is
   * empty and waitframes is 0.
   */
  LinkedList moves = new LinkedList();
  /**
   * Frames left before draw may apply the next queued turn; draw lowers it by one per frame.
   */
  int waitframes = 0;
  /**
   * Reload value for waitframes. A quarter turn's animation counter starts at 6 steps and drawBox
   * moves it one step per frame, so with 6 here the animation ends before draw applies the next
   * turn, one turn every seventh frame.
   */
  final int waittime = 6;
  /**
   * Stays false until the first turn is applied, so the solved indicator in draw does not appear
   * on the untouched starting cube.
   */
  boolean rotated = false;
  PFont rubeFont;


  //-----------------------------------------------------------------------------
  // Colors
  //-----------------------------------------------------------------------------
  final int cwhite =  color(255, 255, 255);
  /**
   * White is also the colour of every hidden inner face: all faces start white and setup paints
   * only outward ones. The solver's finders rely on this, telling a subcube's kind by its white
   * count: 5 for a centre, 4 for an edge, 3 for a corner.
   */
  final int cyellow = color(255, 255, 0);
  final int cblack =  color(0, 0, 0);
  final int cgreen =  color(0, 192, 0);
  final int cblue =   color(0, 0, 255);
  final int cred =    color(255, 0, 0);
  final int corange = color(255, 150, 0);
  //-----------------------------------------------------------------------------
  // Main
  //-----------------------------------------------------------------------------
  public static void main(String args[]) {
    // Processing's launcher takes the sketch class name first, followed by any command-line
    // arguments.
    String[] appletArgs = new String[] { "CUBE" };
    if (args != null) {
      PApplet.main(concat(appletArgs, args));
    } else {
      PApplet.main(appletArgs);
    }
  }

  /**
   * The cube the sketch shows and the mouse acts on. solve and the pattern methods point this
   * field at a clone while they run and put the original back before returning.
   */
  Cube rubeCube;

  //-----------------------------------------------------------------------------
  // SubCube object
  //-----------------------------------------------------------------------------
  class SubCube {

    /**
     * Colour of each face as drawn; white marks a face with no sticker.
     */
    int left, right, front, back, top, bottom;
    /**
     * Checksum weights that travel with the stickers. The constructor gives an outward face 3
     * (left), 7 (right), 13 (front), 17 (back), 23 (top) or 29 (bottom) and inner faces 0; the
     * moveColors methods carry them along with the colours, and winCheckSum adds them per face.
     */
    float cLeft, cRight, cFront, cBack, cTop, cBottom;
    /**
     * Animation offsets in steps of 15 degrees (π·n/12). performRotation subtracts 6, a quarter
     * turn back, on each subcube of the turned layer; each drawBox call moves the value one step
     * toward 0, so the layer swings into place over six drawn frames.
     */
    int rotX, rotY, rotZ;
    /**
     * Grid position with each coordinate in {-1, 0, 1}: x = -1 is left, y = -1 top, z = 1 front.
     * performRotation changes this PVector in place, and the solver and Cube.activeCube hold
     * references to it, which is how they follow a piece as it moves.
     */
    PVector currentPos;

    // Constructor
    SubCube(PVector currentPos) {
      // Every face starts white (no sticker); Cube.changeFaceColor paints the outward faces
      // afterwards.
      left = cwhite;
      right = cwhite;
      front = cwhite;
      back = cwhite;
      top = cwhite;
      bottom = cwhite;
      rotX = 0;
      rotY = 0;
      rotZ = 0;
      // Kept by reference, not copied.
      this.currentPos = currentPos;
      // Example: a corner at (1, -1, 1) gets cRight = 7, cFront = 13, cTop = 23, and 0 for the
      // other three faces.
      this.cLeft = max(-currentPos.x * 3, 0);
      this.cRight = max(currentPos.x * 7, 0);
      this.cFront = max(currentPos.z * 13, 0);
      this.cBack = max(-currentPos.z * 17, 0);
      this.cTop = max(-currentPos.y * 23, 0);
      this.cBottom = max(currentPos.y * 29, 0);
    }
    /**
     * Returns the six colours in the order front, back, left, right, top, bottom; the solver's
     * finders only count colours, so they do not depend on this order.
     */
    public int[] makeListOfFaces()
    {
      int[] faces = new int[6];
      faces[0] = front;
      faces[1] = back;
      faces[2] = left;
      faces[3] = right;
      faces[4] = top;
      faces[5] = bottom;
      return faces;
    }
    /**
     * Draws onto the sketch's own canvas and always returns false.
     */
    public boolean update() {
      drawBox();
      return false;
    }
    /**
     * Same as update() but draws into the given buffer.
     */
    public boolean update(PGraphics graphics) {
      drawBox(graphics);
      return false;
    }
    /**
     * Draws the subcube as six zero-thickness boxes. The animation rotation comes before the
     * translate to the grid position, so the subcube swings about the whole cube's centre with the
     * rest of its layer instead of spinning in place. Each call also steps the counters toward 0,
     * so drawing a subcube twice in one frame would run its animation twice as fast.
     */
    public void drawBox(PGraphics graphics)
    {
      graphics.pushMatrix();
      graphics.rotateX(PI * this.rotX / 6.0f / 2.0f); 
      graphics.rotateY(PI * this.rotY / 6.0f / 2.0f);
      graphics.rotateZ(PI * this.rotZ / 6.0f / 2.0f);
      // Counters step toward 0 after use, so a counter of -6 is drawn at -90°, -75°, ..., -15° on
      // successive calls and then rests at 0.
      if (this.rotX > 0) this.rotX--;
      else if (this.rotX < 0) this.rotX++;
      if (this.rotY > 0) this.rotY--;
      else if (this.rotY < 0) this.rotY++;
      if (this.rotZ > 0) this.rotZ--;
      else if (this.rotZ < 0) this.rotZ++;
      // With cubesize 50 and cubespace 10, a subcube at x = 1 sits 60 pixels right of the cube's
      // centre.
      graphics.translate((cubesize + cubespace) * this.currentPos.x, 
        (cubesize + cubespace) * this.currentPos.y, 
        (cubesize + cubespace) * this.currentPos.z);  
      // The translations below walk one matrix from face to face: half an edge forward for the
      // front, a full edge back for the back, then to the centre of the left side, across to the
      // right side, up to the top, and a full edge down to the bottom.
      graphics.translate(0, 0, cubesize/2);
      graphics.fill(this.front);
      graphics.box(cubesize, cubesize, 0);
      graphics.translate(0, 0, -cubesize);
      graphics.fill(this.back);
      graphics.box(cubesize, cubesize, 0);
      graphics.translate(-cubesize/2, 0, cubesize/2);
      graphics.fill(this.left);
      graphics.box(0, cubesize, cubesize);
      graphics.translate(cubesize, 0, 0);
      graphics.fill(this.right);
      graphics.box(0, cubesize, cubesize);
      graphics.translate(-cubesize/2, -cubesize/2, 0);
      graphics.fill(this.top);
      graphics.box(cubesize, 0, cubesize);
      graphics.translate(0, cubesize, 0);
      graphics.fill(this.bottom);
      graphics.box(cubesize, 0, cubesize);
      graphics.popMatrix();
    }
    /**
     * Copy of drawBox(PGraphics) that uses the sketch's own matrix and fill; the two must be kept
     * in step when either changes.
     */
    public void drawBox()
    {
      pushMatrix();
      rotateX(PI * this.rotX / 6.0f / 2.0f); 
      rotateY(PI * this.rotY / 6.0f / 2.0f);
      rotateZ(PI * this.rotZ / 6.0f / 2.0f);
      if (this.rotX > 0) this.rotX--;
      else if (this.rotX < 0) this.rotX++;
      if (this.rotY > 0) this.rotY--;
      else if (this.rotY < 0) this.rotY++;
      if (this.rotZ > 0) this.rotZ--;
      else if (this.rotZ < 0) this.rotZ++;
      translate((cubesize + cubespace) * this.currentPos.x, 
        (cubesize + cubespace) * this.currentPos.y, 
        (cubesize + cubespace) * this.currentPos.z);  
      translate(0, 0, cubesize/2);
      fill(this.front);
      box(cubesize, cubesize, 0);
      translate(0, 0, -cubesize);
      fill(this.back);
      box(cubesize, cubesize, 0);
      translate(-cubesize/2, 0, cubesize/2);
      fill(this.left);
      box(0, cubesize, cubesize);
      translate(cubesize, 0, 0);
      fill(this.right);
      box(0, cubesize, cubesize);
      translate(-cubesize/2, -cubesize/2, 0);
      fill(this.top);
      box(cubesize, 0, cubesize);
      translate(0, cubesize, 0);
      fill(this.bottom);
      box(cubesize, 0, cubesize);
      popMatrix();
    }
    /**
     * Cycles stickers and weights for a quarter turn of an x layer: front goes to top, top to
     * back, back to bottom, bottom to front. This matches performRotation's map (y, z) → (-z, y):
     * the front direction (0, 0, 1) becomes (0, -1, 0), the top.
     */
    public void moveColorsX() {
      int T = this.top;
      int F = this.front;
      int B = this.bottom;
      int K = this.back;
      float cT = this.cTop;
      float cF = this.cFront;
      float cB = this.cBottom;
      float cK = this.cBack;
      this.top = F;
      this.front = B;
      this.bottom = K;
      this.back = T;
      this.cTop = cF;
      this.cFront = cB;
      this.cBottom = cK;
      this.cBack = cT;
    }
    /**
     * Quarter turn of a y layer: left goes to front, front to right, right to back, back to left,
     * matching (x, z) → (z, -x); the front direction (0, 0, 1) becomes (1, 0, 0), the right.
     */
    public void moveColorsY() {
      int L = this.left;
      int F = this.front;
      int R = this.right;
      int K = this.back;
      float cL = this.cLeft;
      float cR = this.cRight;
      float cF = this.cFront;
      float cK = this.cBack;
      this.left = K;
      this.front = L;
      this.right = F;
      this.back = R;
      this.cLeft = cK;
      this.cFront = cL;
      this.cRight = cF;
      this.cBack = cR;
    }
    /**
     * Quarter turn of a z layer: left goes to top, top to right, right to bottom, bottom to left,
     * matching (x, y) → (-y, x); the top direction (0, -1, 0) becomes (1, 0, 0).
     */
    public void moveColorsZ() {
      int T = this.top;
      int L = this.left;
      int B = this.bottom;
      int R = this.right;
      float cT = this.cTop;
      float cL = this.cLeft;
      float cB = this.cBottom;
      float cR = this.cRight;
      this.top = L;
      this.right = T;
      this.bottom = R;
      this.left = B;
      this.cTop = cL;
      this.cRight = cT;
      this.cBottom = cR;
      this.cLeft = cB;
    }
    /**
     * A name matching none of the six leaves the subcube unchanged, so a call with "None" does
     * nothing.
     */
    public void changeFace(String face, int newcolor) {
      if (face.equals("left")) this.left = newcolor;
      else if (face.equals("right")) this.right = newcolor;
      else if (face.equals("top")) this.top = newcolor;
      else if (face.equals("bottom")) this.bottom = newcolor;
      else if (face.equals("front")) this.front = newcolor;
      else if (face.equals("back")) this.back = newcolor;
    }
    /**
     * Intersects one pick ray with the six faces of this subcube and appends every hit to three
     * parallel lists: the hit point, this subcube's live currentPos and the face name.
     * Camera.rayTrace matches entries across the lists by index, so all three must grow together.
     * A ray can hit several faces of one subcube, front and back for example; each is recorded.
     */
    public void collide(PVector O, 
      PVector D, 
      PVector rot, 
      ArrayList<PVector> planePoints, 
      ArrayList<PVector> position, 
      ArrayList<String> stringPos)
    {

      // Grid position scaled to pixels with y negated: pick space has y pointing up, matching
      // Camera's v of (0, -1, 0).
      PVector basePos = new PVector(this.currentPos.x * (cubesize + cubespace), 
        this.currentPos.y * -(cubesize + cubespace), 
        this.currentPos.z * (cubesize + cubespace));  

      // Each corner is turned by the view angles and then shifted by half the window, the same
      // offset draw applies with translate(width/2, height/2, 0).
      PVector tlbf = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x + cubesize/2, basePos.y + cubesize/2, basePos.z + cubesize/2), rot);
      tlbf.add(new PVector(width/2, height/2, 0));
      PVector tlfb = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x - cubesize/2, basePos.y + cubesize/2, basePos.z + cubesize/2), rot);
      tlfb.add(new PVector(width/2, height/2, 0));
      PVector blbf = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x + cubesize/2, basePos.y - cubesize/2, basePos.z + cubesize/2), rot);
      blbf.add(new PVector(width/2, height/2, 0));
      PVector blfb = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x - cubesize/2, basePos.y - cubesize/2, basePos.z + cubesize/2), rot);
      blfb.add(new PVector(width/2, height/2, 0));
      PVector tfbw = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x + cubesize/2, basePos.y + cubesize/2, basePos.z - cubesize/2), rot);
      tfbw.add(new PVector(width/2, height/2, 0));
      PVector tbfw = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x - cubesize/2, basePos.y + cubesize/2, basePos.z - cubesize/2), rot);
      tbfw.add(new PVector(width/2, height/2, 0));
      PVector bfbw = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x + cubesize/2, basePos.y - cubesize/2, basePos.z - cubesize/2), rot);
      bfbw.add(new PVector(width/2, height/2, 0));
      PVector bbfw = rotateAboutAxes(kX, kY, kZ, new PVector(basePos.x - cubesize/2, basePos.y - cubesize/2, basePos.z - cubesize/2), rot);
      bbfw.add(new PVector(width/2, height/2, 0));

      // The normals are edge vectors of the turned subcube, each cubesize long; collideFace only
      // needs their direction. The first is the difference of two corners that differ only in z,
      // so it points along the turned +z axis.
      PVector frontNormal = PVector.sub(tlbf, tfbw);
      PVector backNormal = PVector.sub(tfbw, tlbf);
      PVector leftNormal = PVector.sub(tlfb, tlbf);
      PVector rightNormal = PVector.sub(tlbf, tlfb);
      PVector bottomNormal = PVector.sub(blbf, tlbf);
      PVector topNormal = PVector.sub(tlbf, blbf);
      // Corners are passed so that the first and fourth are diagonally opposite; collideFace
      // splits the square along the diagonal through the second and third.
      if (collideFace(frontNormal, tlfb, tlbf, blfb, blbf, O, D, planePoints))
      {
        position.add(this.currentPos);
        stringPos.add("front");
      }
      if (collideFace(backNormal, tfbw, tbfw, bfbw, bbfw, O, D, planePoints))
      {
        position.add(this.currentPos);
        stringPos.add("back");
      }
      if (collideFace(topNormal, tbfw, tfbw, tlfb, tlbf, O, D, planePoints))
      {
        position.add(this.currentPos);
        stringPos.add("top");
      }
      if (collideFace(bottomNormal, blfb, blbf, bbfw, bfbw, O, D, planePoints))
      {
        position.add(this.currentPos);
        stringPos.add("bottom");
      }
      if (collideFace(rightNormal, tfbw, tlbf, bfbw, blbf, O, D, planePoints))
      {
        position.add(this.currentPos);
        stringPos.add("right");
      }
      if (collideFace(leftNormal, tlfb, tbfw, blfb, bbfw, O, D, planePoints))
      {
        position.add(this.currentPos);
        stringPos.add("left");
      }
    }

    /**
     * Solves O + t·V against the plane through A with normal planeNormal: t = (n·A - n·O) / (n·V).
     * A ray parallel to the plane (n·V = 0) gives no hit. A negative t is not rejected here;
     * rayTrace checks distance and direction afterwards. The hit counts only inside triangle A, C,
     * B or D, B, C, which together cover the face's square.
     */
    public boolean collideFace(PVector planeNormal, 
      PVector A, 
      PVector B, 
      PVector C, 
      PVector D, 
      PVector O, 
      PVector V, 
      ArrayList<PVector> points)
    {
      float c2 = planeNormal.dot(A);
      float c1 = planeNormal.dot(V);
      if (c1 == 0) return false;
      float t = (c2 - O.dot(planeNormal)) / c1;
      PVector hit = PVector.add(O, PVector.mult(V, t));
      if (triangleCollision(hit, A, C, B) || triangleCollision(hit, D, B, C))
      {
        points.add(hit);
        return true;
      }
      return false;
    }

    public String toString()
    {
      return this.currentPos.toString();
    }

    /**
     * Copy for the solver: the position is a new PVector, so turning the clone leaves this subcube
     * where it is. Colours and animation counters are copied; the checksum weights are recomputed
     * by the constructor from the copied position.
     */
    public SubCube clone()
    {
      SubCube newSub = new SubCube(new PVector(this.currentPos.x, this.currentPos.y, this.currentPos.z));
      newSub.left = this.left;
      newSub.right = this.right;
      newSub.front = this.front;
      newSub.back = this.back;
      newSub.top = this.top;
      newSub.bottom = this.bottom;
      newSub.rotX = this.rotX;
      newSub.rotY = this.rotY;
      newSub.rotZ = this.rotZ;
      return newSub;
    }
  }

  // Camera object
  class Camera {
    /**
     * Forward direction (0, 0, -1), from the eye toward the scene.
     */
    PVector w;
    /**
     * u = w × up works out to (1, 0, 0), so pixel columns right of centre lean toward +x.
     */
    PVector u;
    /**
     * v = w × u works out to (0, -1, 0), so pixel rows above the centre lean toward +y;
     * SubCube.collide negates grid y to match.
     */
    PVector v;
    /**
     * Eye at the window centre, z = (height/2)/tan(π/6), about 519.6 for a 600-pixel window; this
     * is Processing's default eye distance, and draw passes this same point to camera().
     */
    PVector loc;
    /**
     * Distance from the eye to the image plane; rayTrace ignores hits nearer than this.
     */
    float d;
    /**
     * Half-width of the image plane per unit of d. rayTrace adds the forward term w·d three times,
     * so a ray through the window edge leans tan(π/3)/3 ≈ 0.577 = tan(π/6), the half-angle of
     * Processing's default 60° field of view.
     */
    float tanTheta;
    PVector up;
    PVector left;
    PVector down;
    Camera() {
      d = 10;
      tanTheta = tan(PI/3); 
      up = new PVector(0, 1, 0);
      loc = new PVector(width/2, height/2, height/2.0f/tan(PI/6));

      w = new PVector(0, 0, -1);
      w.normalize();
      u = w.cross(up);
      u.normalize();
      v = w.cross(u);
      v.normalize();

      // left and down are where pixel coordinates of -0.5 land on the image plane; rayTrace steps
      // from them across the window.
      left = PVector.sub(PVector.mult(w, d), PVector.mult(u, d*tanTheta));
      left.add(loc);
      down = PVector.sub(PVector.mult(w, d), PVector.mult(v, d*tanTheta));
      down.add(loc);
    }
    /**
     * Finds the face under pixel (px, py) and stores its name in cube.activeFace and its subcube's
     * position in cube.activeCube, or sets activeFace to "None" when nothing usable is hit. It
     * builds the ray direction S from the image plane, tests every subcube and keeps the nearest
     * hit at least d from the eye.
     */
    public void rayTrace(float px, float py, Cube cube) {
      PVector V = new PVector(0, 0, 0); 
      PVector T = new PVector(0, 0, 0);
      PVector S = new PVector(0, 0, 0);

      // Pixel centres: (px + 0.5)/width runs from just above 0 to just below 1 across the window,
      // so V and T sweep the full image plane.
      V = PVector.add(left, PVector.mult(u, 2*d*tanTheta*(px + 0.5f)/width));
      T = PVector.add(down, PVector.mult(v, 2*d*tanTheta*(py + 0.5f)/height));

      V.sub(loc);
      T.sub(loc);

      S = PVector.add(V, T);
      S = PVector.add(S, PVector.mult(w, d));
      S.normalize(); 
      // View angles as seen in pick space: flipping y reverses rotations about x and z, so those
      // two are negated, while y keeps the drawn sign.
      PVector rot = new PVector(-cube.rotX, cube.rotY, -cube.rotZ);

      ArrayList<PVector> pts = new ArrayList<PVector>();
      ArrayList<PVector> pos = new ArrayList<PVector>();
      ArrayList<String> stringPos = new ArrayList<String>();
      for (SubCube sub : cube.cubes) {
        sub.collide(loc, S, rot, pts, pos, stringPos);
      }

      // Picks the nearest hit no closer than d; the three lists share indices, so i selects the
      // matching position and face name.
      if (pts.size() > 0) {
        PVector pt = pts.get(0);
        float shortest = PVector.sub(pt, loc).mag();
        PVector s = pos.get(0);
        String p = stringPos.get(0);
        float newShort;
        int i = 0;
        for (PVector a : pts) {
          newShort = PVector.sub(a, loc).mag();
          if (newShort >= d && newShort < shortest && PVector.sub(pt, loc).dot(w) > 0) {
            pt = a;
            s = pos.get(i);
            p = stringPos.get(i);
            shortest = newShort;
          }
          i++;
        }
        // The first hit is taken as the starting best without the distance test, so the winner is
        // rechecked: nearer than d or behind the eye counts as no hit.
        if (PVector.sub(pt, loc).mag() < d || PVector.sub(pt, loc).dot(w) < 0) {
          cube.activeFace = "None"; 
          return;
        }
        // activeCube is the subcube's own currentPos, so it keeps following that subcube if a turn
        // moves it.
        cube.activeFace = p; 
        cube.activeCube = s;
        return;
      }
      cube.activeFace = "None"; 
      return;
    }
    /**
     * Debugging aid using the same ray as rayTrace: returns red for front, yellow back, green top,
     * cyan bottom, blue left, magenta right, or white for no usable hit. It changes activeFace
     * only when the ray hits nothing.
     */
    public int hitboxDebug (float px, float py, Cube cube) {
      PVector V = new PVector(0, 0, 0); 
      PVector T = new PVector(0, 0, 0);
      PVector S = new PVector(0, 0, 0);

      V = PVector.add(left, PVector.mult(u, 2*d*tanTheta*(px + 0.5f)/width));
      T = PVector.add(down, PVector.mult(v, 2*d*tanTheta*(py + 0.5f)/height));

      V.sub(loc);
      T.sub(loc);

      S = PVector.add(V, T);
      S = PVector.add(S, PVector.mult(w, d));
      S.normalize(); 
      PVector rot = new PVector(-cube.rotX, cube.rotY, -cube.rotZ);

      ArrayList<PVector> pts = new ArrayList<PVector>();
      ArrayList<PVector> pos = new ArrayList<PVector>();
      ArrayList<String> stringPos = new ArrayList<String>();
      for (SubCube sub : cube.cubes) {
        sub.collide(loc, S, rot, pts, pos, stringPos);
      }

      if (pts.size() > 0) {
        PVector pt = pts.get(0);
        float shortest = PVector.sub(pt, loc).mag();
        PVector s = pos.get(0);
        String p = stringPos.get(0);
        float newShort;
        int i = 0;
        for (PVector a : pts) {
          newShort = PVector.sub(a, loc).mag();
          if (newShort >= d && newShort < shortest) {
            pt = a;
            s = pos.get(i);
            p = stringPos.get(i);
            shortest = newShort;
          }
          i++;
        }
        if (PVector.sub(pt, loc).mag() < d || PVector.sub(pt, loc).dot(w) < 0) {
          return color(255);
        }
        if (p.equals("front")) return color(255, 0, 0);
        if (p.equals("back")) return color(255, 255, 0);
        if (p.equals("top")) return color(0, 255, 0);
        if (p.equals("bottom")) return color(0, 255, 255);
        if (p.equals("left")) return color(0, 0, 255);
        if (p.equals("right")) return color(255, 0, 255);
        return color(255);
      }
      cube.activeFace = "None"; 
      return color(255);
    }
  }

  // Cube object
  class Cube {
    /**
     * The 27 subcubes in creation order; their positions, not their list order, say where each one
     * is.
     */
    ArrayList<SubCube> cubes = new ArrayList<SubCube>();
    /**
     * Whole-view angles in radians; dragging keeps rotX and rotY in [0, 2π) through posMod.
     * Drawing, picking and rotateRow all read them.
     */
    float rotY;
    float rotX;
    float rotZ;
    mouseHandler mouse;
    Camera cam;
    /**
     * Face name from the last pick, or "None". rotateRow resets it to "None" once it has decided,
     * so one drag makes at most one turn.
     */
    String activeFace;
    PVector activeCube;
    /**
     * True while the current press began on a face; rotateCube then turns a layer instead of the
     * view.
     */
    boolean grabbedCube;

    Cube() {
      mouse = new mouseHandler();
      cam = new Camera();
      rotY = 0;
      rotX = 0;
      rotZ = 0;
      activeFace = "None";
      activeCube = new PVector(0, 0, 0);
      grabbedCube = false;
    }
    public void add(SubCube subCube) { 
      cubes.add(subCube);
    }

    /**
     * Polls the mouse first, so xDist and yDist are fresh each frame for rotateCube. The view
     * rotations are applied X, then -Y, then Z; rotateAboutAxes uses the same order and signs for
     * picking.
     */
    public boolean update(PGraphics graphics)
    { 
      mouse.updateMouse();
      graphics.pushMatrix();
      graphics.rotateX(rotX);
      graphics.rotateY(-rotY);
      graphics.rotateZ(rotZ);
      for (SubCube cube : cubes)
      {
        cube.update(graphics);
      }
      graphics.popMatrix();
      return false;
    }
    /**
     * Same as update(PGraphics) but on the sketch's own canvas.
     */
    public boolean update()
    {

      mouse.updateMouse();
      pushMatrix();
      rotateX(rotX);
      rotateY(-rotY);
      rotateZ(rotZ);
      for (SubCube cube : cubes)
      {
        cube.update();
      }
      popMatrix();
      return false;
    }
    /**
     * Solved test used by draw, the W key and the pattern buttons. It adds each face direction's
     * weights over all subcubes; on a solved cube the front gets nine 13s = 117, and each face
     * gives nine times one of the six weights. Returns true when every one of the six sums is
     * among those values, in any order, even if two faces give the same one.
     */
    public boolean winCheckSum() {
      float front, back, left, right, top, bottom;
      front=back=left=right=top=bottom=0;

      for (SubCube cube : cubes)
      {
        front += cube.cFront;
        back += cube.cBack;
        left += cube.cLeft;
        right += cube.cRight;
        top += cube.cTop;
        bottom += cube.cBottom;
      }
      ArrayList<Float> faces = new ArrayList<Float>();
      ArrayList<Float> values = new ArrayList<Float>();
      faces.add(front); 
      values.add(27.0f);
      faces.add(back);  
      values.add(63.0f);
      faces.add(top);   
      values.add(117.0f);
      faces.add(bottom); 
      values.add(153.0f);
      faces.add(left);  
      values.add(207.0f);
      faces.add(right); 
      values.add(261.0f);

      return setContains(faces, values) ;
    }

    /**
     * Colour test treating white as no sticker: for each face direction the first non-white colour
     * seen becomes the expected one, and any later non-white colour that differs returns false.
     * Example: if the first top sticker found is red, a green top sticker anywhere returns false.
     */
    public boolean winCheckColor() {
      int top, bottom, left, right, front, back;
      top=bottom=left=right=front=back=cwhite;

      for (SubCube cube : cubes)
      {
        if (top == cwhite)top = cube.top; 
        else if (cube.top != cwhite && cube.top != top) return false;
        if (bottom == cwhite)bottom = cube.bottom; 
        else if (cube.bottom != cwhite && cube.bottom != bottom) return false;
        if (left == cwhite)left = cube.left; 
        else if (cube.left != cwhite && cube.left != left) return false;
        if (right == cwhite)right = cube.right; 
        else if (cube.right != cwhite && cube.right != right) return false;
        if (front == cwhite)front = cube.front; 
        else if (cube.front != cwhite && cube.front != front) return false;
        if (back == cwhite)back = cube.back; 
        else if (cube.back != cwhite && cube.back != back) return false;
      }

      return true;
    }
    /**
     * Paints one face name on every subcube whose coordinate on axis equals matchVal; setup uses
     * it to colour the outer layers, e.g. "front" on the nine subcubes with z = 1. The
     * float-to-int comparison is exact for -1, 0 and 1.
     */
    public void changeFaceColor(String face, int newcolor, int matchVal, String axis)
    {
      for (SubCube cube : cubes)
      {
        if ((axis.equals("z") && cube.currentPos.z == matchVal) || 
          (axis.equals("y") && cube.currentPos.y == matchVal) || 
          (axis.equals("x") && cube.currentPos.x == matchVal))
        {
          cube.changeFace(face, newcolor);
        }
      }
    }
    /**
     * Paints the picked face (activeFace) on the subcube at position; with activeFace "None"
     * changeFace ignores it.
     */
    public void changeActiveFace(int newCol, PVector position)
    {
      for (SubCube cube : cubes)
      {
        if (cube.currentPos.z == position.z && 
          cube.currentPos.y == position.y && 
          cube.currentPos.x == position.x)
        {
          cube.changeFace(activeFace, newCol);
        }
      }
    }
    /**
     * Paints one face name on all 27 subcubes.
     */
    public void changeFaceColor(String face, int newcolor)
    {
      for (SubCube cube : cubes)
      {
        cube.changeFace(face, newcolor);
      }
    }
    /**
     * The rotate* methods queue a turn and also apply it now through performRotation; the solver
     * uses them on its clone so it can read the new state at once. Amount 1 is a quarter turn and
     * 3 is three quarters, which ends where a quarter turn the other way would.
     */
    public void rotateRowZ(int rotZcoord)
    {
      performRotation(addRotation(rotZcoord, 2, 1));
    }
    public void rotateReverseRowZ(int rotZcoord)
    {
      performRotation(addRotation(rotZcoord, 2, 3));
    }
    public void rotateRowX(int rotXcoord)
    {
      performRotation(addRotation(rotXcoord, 0, 1));
    }
    public void rotateReverseRowX(int rotXcoord)
    {
      performRotation(addRotation(rotXcoord, 0, 3));
    }
    public void rotateRowY(int rotYcoord)
    {
      performRotation(addRotation(rotYcoord, 1, 1));
    }
    public void rotateReverseRowY(int rotYcoord)
    {
      performRotation(addRotation(rotYcoord, 1, 3));
    }
    /**
     * The userRotate* methods only queue; draw applies the turn later.
     */
    public void userRotateRowZ(int rotZcoord)
    {
      addRotation(rotZcoord, 2, 1);
    }
    public void userRotateReverseRowZ(int rotZcoord)
    {
      addRotation(rotZcoord, 2, 3);
    }
    public void userRotateRowX(int rotXcoord)
    {
      addRotation(rotXcoord, 0, 1);
    }
    public void userRotateReverseRowX(int rotXcoord)
    {
      addRotation(rotXcoord, 0, 3);
    }
    public void userRotateRowY(int rotYcoord)
    {
      addRotation(rotYcoord, 1, 1);
    }
    public void userRotateReverseRowY(int rotYcoord)
    {
      addRotation(rotYcoord, 1, 3);
    }
    /**
     * Picks at mouse.xLoc/yLoc, the position polled in the last frame, and grabs only when a face
     * was hit.
     */
    public void mouseClick() {
      cam.rayTrace(mouse.xLoc, mouse.yLoc, this);
      grabbedCube = !activeFace.equals("None"); 
    }
    /**
     * Goes through the rubeCube field rather than this cube's own mouse; they are the same object
     * when this is the displayed cube.
     */
    public void mouseRelease() {
      grabbedCube = false;

      rubeCube.mouse.mouseRelease();
    }
    /**
     * Called on every drag event. Without a grab, the movement since the last frame's poll turns
     * the view at 1/500 radian per pixel, so 50 pixels is 0.1 rad. With a grab, nothing happens
     * until the pointer is more than cubesize pixels from the press point; then the unit drag
     * direction goes to rotateRow.
     */
    public void rotateCube() {

      if (!grabbedCube) {
        rotX += (mouse.yLoc - mouseY)/500.0f;
        rotX = posMod(rotX, TWO_PI);

        // With rotX between π/2 and 3π/2 the cube is shown upside down, so the sign of the
        // horizontal drag's effect on rotY is reversed in that range.
        if (rotX < PI/2|| rotX >= 3*PI/2)   
          rotY += (mouse.xLoc - mouseX)/500.0f;
        else 
        rotY += -(mouse.xLoc - mouseX)/500.0f;
        rotY = posMod(rotY, TWO_PI);
      } else {
        if (sqrt(sq(mouse.xDist) + sq(mouse.yDist)) > cubesize)
        {

          PVector direction = new PVector(mouse.xDist, mouse.yDist, 0);
          direction.normalize();
          rotateRow(direction);
        }
      }
    }
    /**
     * Maps a drag direction on the picked face to one queued layer turn. While turns are queued or
     * animating it returns without touching activeFace, so a continuing drag retries on later
     * events. An angle under π/4 means the drag follows an edge and over 3π/4 that it opposes one;
     * if both edges qualify the closer wins, a tie going to the first tested. Drags near 90° to
     * both choose no turn but still clear activeFace.
     */
    public void rotateRow(PVector mouseDir)
    {
      if (moves.size() > 0 || waitframes > 0) return;
      // Rotates three edges from one front corner by the view angles and drops z. This gives the
      // screen directions of the cube's x edge (xDir), its edge along −y (yDir) and its edge along
      // −z (zDir). A zero-length projection stays zero after normalize, giving an angle of π/2
      // that selects no turn.
      PVector tl = rotateAboutAxes(kX, kY, kZ, new PVector(-cubesize/2, cubesize/2, cubesize/2), new PVector(rotX, rotY, rotZ));
      PVector tr = rotateAboutAxes(kX, kY, kZ, new PVector(cubesize/2, cubesize/2, cubesize/2), new PVector(rotX, rotY, rotZ));
      PVector bl = rotateAboutAxes(kX, kY, kZ, new PVector(-cubesize/2, -cubesize/2, cubesize/2), new PVector(rotX, rotY, rotZ));
      PVector tD = rotateAboutAxes(kX, kY, kZ, new PVector(-cubesize/2, cubesize/2, -cubesize/2), new PVector(rotX, rotY, rotZ));


      PVector xDir = PVector.sub(tr, tl); 
      PVector yDir = PVector.sub(bl, tl); 
      PVector zDir = PVector.sub(tD, tl); 
      xDir.z = 0;
      yDir.z = 0;
      zDir.z = 0;
      xDir.normalize();
      yDir.normalize(); 
      zDir.normalize();
      float xAngle = acos(xDir.dot(mouseDir));
      float yAngle = acos(yDir.dot(mouseDir));
      float zAngle = acos(zDir.dot(mouseDir));
      // Example: on the front face, a drag along the screen direction of the x edge (xAngle near
      // 0) queues a quarter turn of the layer holding the picked subcube's y, and the opposite
      // drag queues the reverse. Each opposite face uses the same edges with the turn directions
      // swapped.
      if (activeFace.equals("front"))
      {
        if (xAngle <= PI/4 && xAngle <= yAngle) 
          userRotateRowY((int)activeCube.y); 
        else if (yAngle <= PI/4) 
        userRotateRowX((int)activeCube.x);
        else if (xAngle >= 3 * PI / 4 && xAngle >= yAngle)
          userRotateReverseRowY((int)activeCube.y);
        else if (yAngle >= 3 * PI / 4) 
        userRotateReverseRowX((int)activeCube.x);
        activeFace = "None";
      } else if (activeFace.equals("back"))
      {
        if (xAngle <= PI/4 && xAngle <= yAngle) 
          userRotateReverseRowY((int)activeCube.y); 
        else if (yAngle <= PI/4) 
        userRotateReverseRowX((int)activeCube.x);
        else if (xAngle >= 3 * PI / 4 && xAngle >= yAngle)
          userRotateRowY((int)activeCube.y);
        else if (yAngle >= 3 * PI / 4) 
        userRotateRowX((int)activeCube.x);
        activeFace = "None";
      } else if (activeFace.equals("top"))
      {
        if (xAngle <= PI/4 && xAngle <= zAngle) 
          userRotateRowZ((int)activeCube.z); 
        else if (zAngle <= PI/4) 
        userRotateRowX((int)activeCube.x);
        else if (xAngle >= 3 * PI / 4 && xAngle >= zAngle)
          userRotateReverseRowZ((int)activeCube.z);
        else if (zAngle >= 3 * PI / 4) 
        userRotateReverseRowX((int)activeCube.x);
        activeFace = "None";
      } else if (activeFace.equals("bottom"))
      {
        if (xAngle <= PI/4 && xAngle <= zAngle) 
          userRotateReverseRowZ((int)activeCube.z); 
        else if (zAngle <= PI/4) 
        userRotateReverseRowX((int)activeCube.x);
        else if (xAngle >= 3 * PI / 4 && xAngle >= zAngle)
          userRotateRowZ((int)activeCube.z);
        else if (zAngle >= 3 * PI / 4) 
        userRotateRowX((int)activeCube.x);
        activeFace = "None";
      } else if (activeFace.equals("left"))
      {
        if (zAngle <= PI/4 && zAngle <= yAngle) 
          userRotateReverseRowY((int)activeCube.y); 
        else if (yAngle <= PI/4) 
        userRotateRowZ((int)activeCube.z);
        else if (zAngle >= 3 * PI / 4 && zAngle >= yAngle)
          userRotateRowY((int)activeCube.y);
        else if (yAngle >= 3 * PI / 4) 
        userRotateReverseRowZ((int)activeCube.z);
        activeFace = "None";
      } else if (activeFace.equals("right"))
      {
        if (zAngle <= PI/4 && zAngle <= yAngle) 
          userRotateRowY((int)activeCube.y); 
        else if (yAngle <= PI/4) 
        userRotateReverseRowZ((int)activeCube.z);
        else if (zAngle >= 3 * PI / 4 && zAngle >= yAngle)
          userRotateReverseRowY((int)activeCube.y);
        else if (yAngle >= 3 * PI / 4) 
        userRotateRowZ((int)activeCube.z);
        activeFace = "None";
      }
    }
    public String toString()
    {
      return this.cubes.toString();
    }
    /**
     * Copies every subcube for the solver. The new Cube also gets its own mouseHandler and Camera,
     * zero view angles and activeFace "None"; the solver only uses its subcubes.
     */
    public Cube solveableClone()
    {
      Cube newCube = new Cube();
      for (SubCube sub : this.cubes)
      {
        newCube.cubes.add(sub.clone());
      }
      return newCube;
    }
    /**
     * Applies the oldest queued turn; draw checks that the queue is not empty first, since
     * LinkedList.remove() throws on an empty list.
     */
    public void performRotation()
    {
      performRotation((int)moves.remove());
    }
    /**
     * Decodes a move made by addRotation and turns the layer in place a quarter at a time.
     * Example: 52 gives value (52 & 3) - 1 = -1, axis 52 >> 2 & 3 = 1 and amount 52 >> 4 & 3 = 3,
     * three quarter turns of the y = -1 layer.
     */
    public void performRotation(int move)
    {
      int value = (move & 3) - 1;
      int axis = move >> 2 & 3;
      int amount = move >> 4 & 3;
      for (int rotation = 0; rotation < amount; rotation++)
      {
        // Axis 0 maps (y, z) to (-z, y) for each subcube with x = value; the subcube at (1, 0, 1)
        // moves to (1, -1, 0).
        if (axis == 0)
        {
          for (SubCube cube : this.cubes)
          {
            if (cube.currentPos.x == value) 
            { 
              float oldy = cube.currentPos.y;
              float oldz = cube.currentPos.z;
              cube.currentPos.z = oldy;
              cube.currentPos.y = -oldz; 
              cube.moveColorsX(); 
              // Starts the animation a quarter turn back. A value of -12 wraps to +12, so a
              // three-quarter turn from rest goes -6, -12 → +12, +6 and is shown as one quarter
              // turn in the opposite sense.
              cube.rotX-=6;
              if (cube.rotX <= -12) cube.rotX+=24;
            }
          }
        } else if (axis == 1)
        {
          // Axis 1 maps (x, z) to (z, -x) for the layer with y = value.
          for (SubCube cube : this.cubes)
          {
            if (cube.currentPos.y == value)
            {
              float oldz = cube.currentPos.z;
              float oldx = cube.currentPos.x;
              cube.currentPos.x = oldz;
              cube.currentPos.z = -oldx; 
              cube.moveColorsY(); 
              cube.rotY-=6;

              if (cube.rotY <= -12) cube.rotY+=24;
            }
          }
        } else
        {
          // Axis 2 maps (x, y) to (-y, x) for the layer with z = value.
          for (SubCube cube : this.cubes)
          {
            if (cube.currentPos.z == value)
            {
              float oldx = cube.currentPos.x;
              float oldy = cube.currentPos.y;
              cube.currentPos.x = -oldy;
              cube.currentPos.y = oldx;
              cube.moveColorsZ();
              cube.rotZ-=6; 
              if (cube.rotZ <= -12) cube.rotZ+=24;
            }
          }
        }
      }
      rotated = true;
    }
  }

  //-----------------------------------------------------------------------------
  // mouseHandler object
  //-----------------------------------------------------------------------------
  class mouseHandler {
    /**
     * Pointer position as of the last updateMouse call, made once per frame from Cube.update;
     * rotateCube compares it with the live mouseX/mouseY to get the movement since then.
     */
    float xLoc;
    float yLoc;
    /**
     * Where the current press started; reset to 0 on release.
     */
    float xClick;
    float yClick;
    /**
     * Offset from the press point, refreshed by updateMouse only while mouseDown, and zero when no
     * button is held.
     */
    float xDist;
    float yDist;
    boolean mouseDown;
    /**
     * Reads mouseX and mouseY at construction, so the first xLoc/yLoc are the pointer position at
     * that moment.
     */
    mouseHandler() {
      xLoc = mouseX;
      yLoc = mouseY;
      xClick = 0;
      yClick = 0;
      xDist = 0;
      yDist = 0;
      mouseDown = false;
    }
    public void updateMouse() {
      xLoc = mouseX;
      yLoc = mouseY;
      if (mouseDown)
      {
        xDist = xLoc - xClick;
        yDist = yLoc - yClick;
      }
    }
    /**
     * Records the press point; mousePressed calls this before Cube.mouseClick.
     */
    public void mouseClick()
    {
      xClick = mouseX;
      yClick = mouseY;
      mouseDown = true;
    }
    public void mouseRelease()
    {
      xClick = 0;
      yClick = 0;
      xDist = 0;
      yDist = 0;
      mouseDown = false;
    }
  }
  /**
   * When a PApplet runs from plain Java, size() belongs in settings() rather than setup().
   */
  public void settings() {
    size(600, 600, P3D);  
  }
  /**
   * Builds the 27 subcubes for positions -1..1 on each axis, then paints the outer layers. The
   * solver's finders and targets use exactly this layout: yellow front (z = 1), black back, green
   * left (x = -1), blue right, red top (y = -1), orange bottom (y = 1).
   */
  public void setup() {
    rubeFont = createFont("LiberationSans-Bold-48.vlw", 30);
    rubeCube = new Cube();
    for (int i = -1; i < 2; i++)
      for (int j = -1; j < 2;j++)
        for (int k = -1; k < 2; k++)
        {
          rubeCube.add(new SubCube(new PVector(i, j, k)));
        }

    rubeCube.changeFaceColor("front", cyellow, 1, "z");
    rubeCube.changeFaceColor("back", cblack, -1, "z");
    rubeCube.changeFaceColor("left", cgreen, -1, "x");
    rubeCube.changeFaceColor("right", cblue, 1, "x");
    rubeCube.changeFaceColor("top", cred, -1, "y");
    rubeCube.changeFaceColor("bottom", corange, 1, "y");

    // The list order fixes the indices; draw sets the extra midx/midy uniforms only on index 2.
    shaders = new ArrayList<PShader>();
    shaders.add(loadShader("Night.glsl"));
    shaders.add(loadShader("Alert.glsl"));
    shaders.add(loadShader("Cyclone.glsl"));
    shaders.add(loadShader("DangerZone.glsl"));
    shaders.add(loadShader("Wave.glsl"));
    shaders.add(loadShader("Blind.glsl"));
    activeShader = 0;
    // Full-window P3D buffers for the goodGraphics path.
    image = createGraphics(width, height, P3D);
    processedImage = createGraphics(width, height, P3D);

    noStroke();
    image.noStroke();
  }

  // -----------------------------------------------------------------------------
  //	Main Loop
  // -----------------------------------------------------------------------------
  public void draw() {

    // Queue playback: while waitframes is above 0 it only counts down; once it is 0 and a turn is
    // waiting, one turn is applied and the wait reloaded. With waittime 6, turns land on every
    // seventh frame.
    if (waitframes > 0)
      waitframes--;

    else if (moves.size() > 0)
    {
      rubeCube.performRotation();
      waitframes = waittime;
    }

    // Offscreen path: the scene goes into image, image is drawn into processedImage with the
    // selected shader bound, and processedImage is drawn to the screen.
    if (goodGraphics)
    {

      image.beginDraw();
      image.noStroke();
      image.textFont(rubeFont);
      beginCamera(); 
      camera(rubeCube.cam.loc.x, rubeCube.cam.loc.y, rubeCube.cam.loc.z, width/2.0f, height/2.0f, 0, 0, 1, 0); 
      endCamera(); 
      image.background(255);
      image.pushMatrix();
      image.translate(width/2, height/2, 0);
      // Cube.update also polls the mouse, so it must run every frame for drags to work.
      rubeCube.update(image);
      // The text shows only after at least one turn has been applied, so the starting cube does
      // not show it.
      if (rubeCube.winCheckSum() && rotated)
      {
        image.fill(0);

        image.textSize(20);
        image.textAlign(CENTER);
        image.text("Solved", 0, 0, 150);
      }
      image.popMatrix();
      image.fill(0);
      image.textSize(32);
      image.textAlign(CENTER);
      image.text("THE RUBE CUBE", width/2, 50);
      image.endDraw();
      processedImage.beginDraw();
      if (shaderOn)
      {
        // The shader is bound before processedImage.image draws image, since that draw is what it
        // processes; time is in seconds since the sketch started.
        processedImage.shader(shaders.get(activeShader));
        shaders.get(activeShader).set("time", millis()/1000.0f);
        if (activeShader == 2)
        {
          shaders.get(2).set("midx", width/2.0f);
          shaders.get(2).set("midy", height/2.0f);
        }
      } else processedImage.resetShader();
      processedImage.image(image, 0, 0);
      processedImage.endDraw();
      image(processedImage, 0, 0);
    }
    else
    {

      // Direct path: the same scene on the sketch canvas without shaders; a solved cube shows a
      // black panel in front of the cube instead of text.
      noStroke();

      textFont(rubeFont);
      beginCamera(); 
      camera(rubeCube.cam.loc.x, rubeCube.cam.loc.y, rubeCube.cam.loc.z, width/2.0f, height/2.0f, 0, 0, 1, 0); 
      endCamera(); 
      background(255);
      pushMatrix();
      translate(width/2, height/2, 0);
      rubeCube.update();
      if (rubeCube.winCheckSum() && rotated)
      {
        fill(0);
        translate(0, 0, 150);
        box(100, 50, 0);
      }
      popMatrix();
      fill(0);
      textSize(32);
      textAlign(CENTER);
      text("THE RUBE CUBE", width/2, 50);
    }
    // Panel layout; these rectangles must match the hit tests in mousePressed: two sliders at the
    // bottom, three buttons on each side, and two arrow buttons under Shader.
    if (hud) {
      noStroke();
      fill(0, 128, 0);
      rect(100, height - 51, 150, 2);
      rect(width - 250, height - 51, 150, 2);
      fill(128, 0, 0);
      // Slider handle, the inverse of updateHUD's mapping cubesize = ((mouseX - 100)/3)·2:
      // cubesize 50 puts the 10-pixel handle at x 170 to 180.
      rect(95 + cubesize*3/2, height - 60, 10, 20);
      // Same for spacing: cubespace 10 puts the handle at width - 240.
      rect(width - 255 + cubespace*3/2, height - 60, 10, 20);
      fill(128, 128, 192);
      rect(25, 300, 100, 50);
      rect(25, 200, 100, 50);
      rect(25, 400, 100, 50);

      rect(25, 475, 25, 25);
      rect(100, 475, 25, 25);

      rect(width - 125, 200, 100, 50);
      rect(width - 125, 300, 100, 50);
      rect(width - 125, 400, 100, 50);

      fill(255);
      triangle(45, 480, 45, 496, 30, 488);
      triangle(105, 480, 105, 496, 120, 488);

      fill(0, 0, 128);
      textSize(16);
      textAlign(CENTER);
      text("Cube Size", 175, height - 15);
      text("Cube Spacing", width - 175, height - 15);
      textSize(24); 
      fill(255, 255, 255);
      text("Shuffle", 75, 235);
      text("Solve", 75, 335);
      text("Shader", 75, 435);
      text("Checker", width - 75, 235);
      text("Flower", width - 75, 335);
      text("Middle", width - 75, 435);
      textSize(24);
    }
    // The Options button is drawn every frame, with or without the panel.
    fill(128, 128, 192);
    rect(25, 25, 100, 50);
    fill(255);
    textSize(24);
    textAlign(CENTER);
    text("Options", 75, 60);
  }

  //-----------------------------------------------------------------------------
  // Mouse mouseDragged event function
  //-----------------------------------------------------------------------------
  public void mouseDragged() {
    // Sliders update first so they follow the drag; cube dragging is skipped while a HUD control
    // owns the press.
    if (hud) updateHUD();
    if (!hudClicked) rubeCube.rotateCube();
  }

  //-----------------------------------------------------------------------------
  // Mouse Pressed event function
  //-----------------------------------------------------------------------------
  public void mousePressed() {
    // The Options button is tested first so it works with the panel hidden; with the panel shown,
    // a press outside every control falls through to cube picking.
    if (mouseX >= 25 && mouseX < 125 && mouseY >= 25 && mouseY < 75) {
      hudselection = 11;
      updateHUD();
    }
    else if (hud) {
      if (mouseX >= 100 && mouseX < 250 && mouseY >= height - 60 && mouseY < height - 40) hudselection = 1;
      else if (mouseX >= width - 250 && mouseX < width - 100 && mouseY >= height - 60 && mouseY < height - 40) hudselection = 2;
      else if (mouseX >= 25 && mouseX < 125 && mouseY >= 200 && mouseY < 250) hudselection = 3;
      else if (mouseX >= 25 && mouseX < 125 && mouseY >= 300 && mouseY < 350) hudselection = 4;
      else if (mouseX >= width - 125 && mouseX < width - 25 && mouseY >= 200 && mouseY < 250) hudselection = 5; // checker
      else if (mouseX >= width - 125 && mouseX < width - 25 && mouseY >= 300 && mouseY < 350) hudselection = 6; // flower
      else if (mouseX >= width - 125 && mouseX < width - 25 && mouseY >= 400 && mouseY < 450) hudselection = 7; // middle
      else if (mouseX >= 25 && mouseX <= 125 && mouseY >= 400 && mouseY <= 450) hudselection = 8; // shaders
      else if (mouseX >= 25 && mouseX <= 50 && mouseY >= 475 && mouseY <= 500) hudselection = 9; // shader prev
      else if (mouseX >= 100 && mouseX <= 125 && mouseY >= 475 && mouseY <= 500) hudselection = 10; // shader next
      else {
        // The press point is recorded before picking, so later drag distances are measured from
        // here.
        rubeCube.mouse.mouseClick();
        rubeCube.mouseClick();
      }

      // Runs the selected control at once; for a cube press hudselection is still 0 from the last
      // release, which just keeps hudClicked false.
      updateHUD();
    } else {
      // Panel hidden: every press outside Options goes to cube picking.
      rubeCube.mouse.mouseClick();
      rubeCube.mouseClick();
    }
  }
  public void mouseReleased()
  {
    // Clearing hudselection first lets updateHUD reset hudClicked; the cube then drops its grab
    // and drag offsets.
    hudselection = 0;
    updateHUD();
    rubeCube.mouseRelease();
  }

  //-----------------------------------------------------------------------------
  // Key Pressed event function
  //-----------------------------------------------------------------------------
  public void keyPressed() {
    if (key == 's')
    {
      // s also forces the offscreen path on, since shaders only apply there.
      goodGraphics = true;
      shaderOn = !shaderOn;
    }
    if (key == CODED)
    {

      // UP and DOWN step through the shaders with wrap-around at both ends.
      if (keyCode == UP)  activeShader = (activeShader + 1)%shaders.size();
      if (keyCode == DOWN)  activeShader = (activeShader == 0)? (shaders.size() - 1): (activeShader-1);
    }
    // SHIFT toggles the panel; Backspace restores the default size and spacing.
    if (keyCode == SHIFT) hud = !hud;  
    if (keyCode == BACKSPACE) {
      cubesize = 50; 
      cubespace = 10;
    }
    // For letter keys keyCode holds the upper-case code, so g and G both toggle.
    if (keyCode == 'G') {
      goodGraphics = !goodGraphics;
    }
    if (keyCode == 'W') {
      // Prints the checksum verdict to the console.
      if (rubeCube.winCheckSum()) println("SOLVED!!");
      else println("Not solved...  Keep trying!");
    }
  }

  // rotate k about the axis v by angle
  public PVector rotateAboutAxis(PVector v, PVector k, float angle) {
    // Rodrigues' rotation formula, k·cosθ + (v × k)·sinθ + v(v·k)(1 - cosθ), which needs v to be a
    // unit vector. Example: v = (0, 0, 1), k = (1, 0, 0), angle π/2 gives (0, 1, 0).
    return  PVector.add(PVector.add(PVector.mult(k, cos(angle)), 
    PVector.mult(v.cross(k), sin(angle))), 
    PVector.mult(v, v.dot(k)*(1-cos(angle)))
      );
  }


  public PVector rotateAboutAxes(PVector kX, PVector kY, PVector kZ, PVector v, PVector rotAngle) {
    // Turns v about kZ by rotAngle.z, then about kY by -rotAngle.y, then about kX by rotAngle.x.
    // That is the order in which Cube.update's rotateX, rotateY(-rotY), rotateZ act on a vertex,
    // because the last matrix call applies first.
    return rotateAboutAxis(kX, rotateAboutAxis(kY, rotateAboutAxis(kZ, v, rotAngle.z), -rotAngle.y), rotAngle.x );
  }

  /**
   * Barycentric test: writes H - p0 as u·(p2 - p0) + v·(p1 - p0) and accepts u ≥ 0, v ≥ 0, u + v <
   * 1. H must lie in the triangle's plane; collideFace passes a point computed on that plane.
   * Example: p0 = (0,0,0), p1 = (1,0,0), p2 = (0,1,0), H = (0.25, 0.25, 0) gives u = v = 0.25,
   * inside.
   */
  public boolean triangleCollision(PVector H, PVector p0, PVector p1, PVector p2) {
    // Compute vectors        
    PVector AH = PVector.sub(H, p0);
    PVector B = PVector.sub(p1, p0);
    PVector C = PVector.sub(p2, p0);
    // Compute dot products
    float AHdotB = AH.dot(B);
    float AHdotC = AH.dot(C);
    float BdotC = B.dot(C);
    float BdotB = B.dot(B);
    float CdotC = C.dot(C);

    // Compute barycentric coordinates
    float denom = (BdotB)*(CdotC) - BdotC*BdotC;
    float u = ((BdotB)*(AHdotC) - BdotC*AHdotB) / denom;
    float v = ((CdotC)*(AHdotB) - BdotC*AHdotC) / denom;
    // Check if point is in triangle
    return (u >= 0) && (v >= 0) && (u + v < 1);
  }
  // Are all values in a subset of limit?
  public boolean setContains(ArrayList values, ArrayList limits) {
    // Checks the head of values against limits, removes it and recurses, so the caller's values
    // list is consumed up to the first element that fails. An empty values list gives true; a
    // non-empty one against empty limits gives false. Matching uses equals, so Float sums must
    // match exactly, which integer-valued sums such as 117.0 do.
    if (values.size() == 0) return true;
    if (limits.size() == 0) return false;
    boolean result = limits.contains(values.get(0)); 
    values.remove(0);
    if (result && setContains(values, limits)) return true;
    return false;
  }

  // always positive modulus
  public float posMod(float a, float m) {
    // Java's % keeps the dividend's sign, so a is shifted by m and reduced again: -0.5 with m = 2π
    // gives (-0.5 + 6.283) % 6.283 = 5.783.
    return (a % m + m) % m;
  }

  /**
   * Acts on hudselection. The sliders update on every call so they track the drag; each button
   * acts only while hudClicked is false and then sets it, so it fires once per press. Buttons that
   * start turns do nothing while turns are queued or animating, because the solver and patterns
   * read rubeCube, which does not yet reflect queued turns.
   */
  public void updateHUD() {
    if (hudselection == 0) hudClicked = false;
    else if (hudselection == 1) {
      // Maps the pointer to an even size: mouseX 175 gives (75/3)·2 = 50, clamped to 2..100.
      cubesize = max(2, min(100, ((mouseX - 100)/3)*2));
      hudClicked = true;
    }
    else if (hudselection == 2) {
      // Same mapping for the right slider: mouseX = width - 175 gives 50.
      cubespace = max(2, min(100, ((mouseX - width + 250)/3)*2));
      hudClicked = true;
    }
    else if (hudselection == 3 && !hudClicked) {
      if (!(moves.size() > 0 || waitframes > 0)) {
        // Queues 15 to 34 random turns; draw applies them, not this method.
        int x = (int)(Math.random() * 20) + 15;
        while (x > 0) {
          addRandomMove();
          x--;
        }
      }
      hudClicked = true;
    }
    else if (hudselection == 4) {
      if (!(moves.size() > 0 || waitframes > 0) && !hudClicked) solve();
      hudClicked = true;
    }
    else if (hudselection == 5 && !hudClicked) {
      if (!(moves.size() > 0 || waitframes > 0)) checkerBoardPattern();
      hudClicked = true;
    }
    else if (hudselection == 6 && !hudClicked) {
      if (!(moves.size() > 0 || waitframes > 0)) checkerFlowerPattern();
      hudClicked = true;
    }
    else if (hudselection == 7 && !hudClicked) {
      if (!(moves.size() > 0 || waitframes > 0)) middleSwitchPattern();
      hudClicked = true;
    }
    else if (hudselection == 8 && !hudClicked) {
      // Same as the s key: forces the offscreen path and toggles the shader.
      goodGraphics = true;
      shaderOn = !shaderOn;
      hudClicked = true;
    }
    else if (hudselection == 9 && !hudClicked) {
      activeShader = (activeShader == 0)? (shaders.size() - 1): (activeShader-1);
      hudClicked = true;
    }
    else if (hudselection == 10 && !hudClicked) {
      activeShader = (activeShader + 1)%shaders.size();
      hudClicked = true;
    }
    else if (hudselection == 11 && !hudClicked) {
      hud = !hud;
      hudClicked = true;
    }
  }
  public void addRandomMove()
  {
    // Random layer -1..1, axis 0..2 and amount 1 or 3, a quarter turn either way; only queued.
    addRotation((int)(Math.random() * 3) - 1, (int)(Math.random() * 3), (int)(Math.random() * 2)*2 + 1);
  }

  // value between -1 and 1 inclusive
  public int addRotation(int value, int axis, int amount)
  {
    // Packs a turn into an int: bits 0-1 hold value + 1, bits 2-3 the axis (0 x, 1 y, 2 z), bits
    // 4-5 the number of quarter turns. Example: value -1, axis 1, amount 3 gives 0 + 4 + 48 = 52.
    // performRotation reads amount with & 3, so only 0 to 3 survive.
    int move = value  + 1 + (axis << 2) + (amount << 4);
    moves.add(move);
    return move;
  }
  public void solve()
  {
    // Every solver helper reads and turns the field rubeCube, so it points at a clone while they
    // run. Each helper turn changes the clone at once and also queues the same move. The real cube
    // is put back and only changes as draw plays the queue. The clone starts from the real cube's
    // current state, so the result only holds when no queued move is still unapplied; the Solve
    // and pattern buttons check this before calling.
    Cube realCube = rubeCube;
    rubeCube = rubeCube.solveableClone();
    // Stages run bottom layer, then middle-layer edges, then top layer.
    solveBottom();
    solveSecondRow();
    solveTop();
    rubeCube = realCube;
  }
  public void solveBottom()
  {
    // Skipped when every subcube at y = 1 already shows orange underneath. Otherwise the four
    // bottom corners, then the four bottom edges, are each found by colour, moved into their slot
    // and turned until orange faces down; the orange centre is fixed last.
    if (!bottomSolved())
    {
      firstBottomCorner();
      secondBottomCorner();
      thirdBottomCorner();
      fourthBottomCorner();
      firstBottomEdge();
      secondBottomEdge();
      thirdBottomEdge();
      fourthBottomEdge();
      while (!bottomCenterSolved()) solveCenter();
    } else return;
  }
  /**
   * Places the orange/blue edge at (1, 1, 0). A piece in the bottom layer is lifted out, one in
   * the top layer is turned round to (0, -1, -1) and dropped in, and one in the middle layer is
   * turned in the middle slice to (-1, 0, -1) and inserted; the outer loop repeats until the
   * piece's position equals the target.
   */
  public void fourthBottomEdge()
  {
    SubCube brokenEdgeCube = findFourthBottomEdge();
    PVector targetCubePos = new PVector(1, 1, 0);
    // cubePos is the piece's own currentPos, so each turn applied to the clone updates it and the
    // while loops see the piece move.
    PVector cubePos = brokenEdgeCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      if (cubePos.y != 0)
      {
        // The lift has the form A, top-layer turn, A reversed: any piece that A does not bring
        // into the top layer returns to where it was, which keeps earlier placed pieces in place.
        while (cubePos.y == 1)
        {
          rubeCube.rotateReverseRowZ(0);
          rubeCube.rotateRowY(-1);
          rubeCube.rotateRowZ(0);
        }
        // Turns the top layer a quarter at a time until the piece sits at this staging spot.
        PVector target2 = new PVector(0, -1, -1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowZ(0);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(0);
      } else
      {
        PVector target2 = new PVector(-1, 0, -1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(0);
        }
        rubeCube.rotateRowX(1);
        rubeCube.rotateRowY(0);
        rubeCube.rotateRowY(0);
        rubeCube.rotateReverseRowX(1);
      }
    }
    // Orientation: repeats the sequence until orange faces down on this edge.
    while (brokenEdgeCube.bottom != corange)
    {   
      rubeCube.rotateReverseRowZ(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(0);
      rubeCube.rotateReverseRowY(-1);

      rubeCube.rotateReverseRowZ(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(0);
    }
  }
  /**
   * Finds the edge with one orange, one blue and four white faces, the orange/blue edge; null if
   * no subcube matches.
   */
  public SubCube findFourthBottomEdge()
  {
    int orangecount;
    int whitecount;
    int bluecount;
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      whitecount = 0;
      bluecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cblue) bluecount++;
        else if (faces[i] == cwhite) whitecount++;
      }
      if (orangecount == 1 && bluecount == 1 && whitecount == 4) return cube;
    }
    return null;
  }
  /**
   * Same scheme as fourthBottomEdge for the orange/yellow edge at (0, 1, 1): a bottom piece is
   * lifted with a sequence chosen by its x, brought round the top to (1, -1, 0) or round the
   * middle slice to (1, 0, -1), inserted, then turned until orange faces down.
   */
  public void thirdBottomEdge()
  {
    SubCube brokenEdgeCube = findThirdBottomEdge();
    PVector targetCubePos = new PVector(0, 1, 1);
    PVector cubePos = brokenEdgeCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      if (cubePos.y != 0)
      {
        while (cubePos.y == 1)
        {
          if (cubePos.x == 1)
          {
            rubeCube.rotateReverseRowZ(0);
            rubeCube.rotateRowY(-1);
            rubeCube.rotateRowZ(0);
          } else
          {
            rubeCube.rotateRowX(0);
            rubeCube.rotateRowY(-1);
            rubeCube.rotateReverseRowX(0);
          }
        }
        PVector target2 = new PVector(1, -1, 0);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateRowX(0);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(0);
      } else
      {
        PVector target2 = new PVector(1, 0, -1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(0);
        }
        rubeCube.rotateRowZ(1);
        rubeCube.rotateReverseRowY(0);
        rubeCube.rotateReverseRowZ(1);
      }
    }
    while (brokenEdgeCube.bottom != corange)
    {
      rubeCube.rotateRowX(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(0);
      rubeCube.rotateReverseRowY(-1);

      rubeCube.rotateRowX(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(0);
    }
  }
  /**
   * Orange/yellow edge: one orange, one yellow, four white; null if none.
   */
  public SubCube findThirdBottomEdge()
  {
    int orangecount;
    int whitecount;
    int yellowcount;
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      whitecount = 0;
      yellowcount = 0;

      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cyellow) yellowcount++;
        else if (faces[i] == cwhite) whitecount++;
      }
      if (orangecount == 1 && yellowcount == 1 && whitecount == 4) return cube;
    }
    return null;
  }
  /**
   * Same scheme for the orange/green edge at (-1, 1, 0), staging at (0, -1, 1) from the top or (1,
   * 0, 1) in the middle slice.
   */
  public void secondBottomEdge()
  {
    SubCube brokenEdgeCube = findSecondBottomEdge();
    PVector targetCubePos = new PVector(-1, 1, 0);
    PVector cubePos = brokenEdgeCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      if (cubePos.y != 0)
      {
        while (cubePos.y == 1)
        {
          if (cubePos.x == 0)
          {
            rubeCube.rotateRowX(0);
            rubeCube.rotateRowY(-1);
            rubeCube.rotateReverseRowX(0);
          } else
          {
            rubeCube.rotateReverseRowZ(0);
            rubeCube.rotateRowY(-1);
            rubeCube.rotateRowZ(0);
          }
        }
        PVector target2 = new PVector(0, -1, 1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateRowZ(0);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowZ(0);
      } else
      {
        PVector target2 = new PVector(1, 0, 1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(0);
        }
        rubeCube.rotateRowX(-1);
        rubeCube.rotateReverseRowY(0);
        rubeCube.rotateReverseRowX(-1);
      }
    }
    while (brokenEdgeCube.bottom != corange)
    {
      rubeCube.rotateRowZ(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(0);
      rubeCube.rotateReverseRowY(-1);

      rubeCube.rotateRowZ(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(0);
    }
  }
  /**
   * Orange/green edge: one orange, one green, four white; null if none.
   */
  public SubCube findSecondBottomEdge()
  {
    int orangecount;
    int whitecount;
    int greencount;
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      whitecount = 0;
      greencount = 0;

      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cgreen) greencount++;
        else if (faces[i] == cwhite) whitecount++;
      }
      if (orangecount == 1 && greencount == 1 && whitecount == 4) return cube;
    }
    return null;
  }
  /**
   * First edge, orange/black, at (0, 1, -1), staging at (-1, -1, 0) or (-1, 0, 1). The lift here
   * turns single x = 0 or z = 0 slices, which hold no corners, so the placed bottom corners stay
   * put.
   */
  public void firstBottomEdge()
  {
    SubCube brokenEdgeCube = findFirstBottomEdge();
    PVector targetCubePos = new PVector(0, 1, -1);
    PVector cubePos = brokenEdgeCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      if (cubePos.y != 0)
      {
        while (cubePos.y == 1)
        {
          if (cubePos.x == 0)
          {
            rubeCube.rotateRowX(0);
          } else if (cubePos.z == 0 && cubePos.x == -1)
          {
            rubeCube.rotateRowZ(0);
          } else
          {
            rubeCube.rotateReverseRowZ(0);
          }
        }
        PVector target2 = new PVector(-1, -1, 0);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowX(0);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(0);
      } else
      {
        PVector target2 = new PVector(-1, 0, 1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(0);
        }
        rubeCube.rotateRowZ(-1);
        rubeCube.rotateReverseRowY(0);
        rubeCube.rotateReverseRowZ(-1);
      }
    }
    while (brokenEdgeCube.bottom != corange)
    {
      //move from bottom
      rubeCube.rotateReverseRowX(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(0);
      rubeCube.rotateReverseRowY(-1);

      rubeCube.rotateReverseRowX(0);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(0);
    }
  }
  /**
   * Orange/black edge: one orange, one black, four white; null if none.
   */
  public SubCube findFirstBottomEdge()
  {
    int orangecount;
    int whitecount;
    int blackcount;
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      whitecount = 0;
      blackcount = 0;

      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cblack) blackcount++;
        else if (faces[i] == cwhite) whitecount++;
      }
      if (orangecount == 1 && blackcount == 1 && whitecount == 4) return cube;
    }
    return null;
  }
  /**
   * Places the orange/black/blue corner at (1, 1, -1). There is no lift step, since the other
   * three bottom corner slots hold the corners placed before; the piece is turned round to (1, -1,
   * -1) and dropped in until its position matches, then a sequence repeats until orange faces
   * down.
   */
  public void fourthBottomCorner()
  {
    SubCube brokenCornerCube = findFourthBottomCorner();
    PVector targetCubePos = new PVector(1, 1, -1);
    PVector cubePos = brokenCornerCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      PVector target2 = new PVector(1, -1, -1);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(-1);
    }
    while (brokenCornerCube.bottom != corange)
    {
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(-1);
      rubeCube.rotateRowY(-1);

      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(-1);
    }
  }
  /**
   * The only subcube with orange, black and blue stickers; null if none.
   */
  public SubCube findFourthBottomCorner()
  {
    int orangecount;
    int blackcount;
    int bluecount;
    //find counts of colors in all faces.
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      blackcount = 0;
      bluecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cblack) blackcount++;
        else if (faces[i] == cblue) bluecount++;
      }
      if (orangecount == 1 && blackcount == 1 && bluecount == 1) return cube;
    }
    return null;
  }


  /**
   * Places the orange/yellow/blue corner at (1, 1, 1). A piece in the bottom layer is lifted by
   * turning the x = 1 layer, which holds neither of the two corners already placed at x = -1.
   */
  public void thirdBottomCorner()
  {
    SubCube brokenCornerCube = findThirdBottomCorner();
    PVector targetCubePos = new PVector(1, 1, 1);
    PVector cubePos = brokenCornerCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      while (cubePos.y == 1) rubeCube.rotateRowX(1);
      PVector target2 = new PVector(1, -1, 1);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(1);
    }

    while (brokenCornerCube.bottom != corange)
    {                   
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(1);
    }
  }
  /**
   * The only subcube with orange, yellow and blue stickers; null if none.
   */
  public SubCube findThirdBottomCorner()
  {
    int orangecount;
    int yellowcount;
    int bluecount;
    //find counts of colors in all faces.
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      yellowcount = 0;
      bluecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cyellow) yellowcount++;
        else if (faces[i] == cblue) bluecount++;
      }
      if (orangecount == 1 && yellowcount == 1 && bluecount == 1) return cube;
    }
    return null;
  }
  /**
   * Places the orange/yellow/green corner at (-1, 1, 1). The lift only runs for bottom slots with
   * x = 1 and turns that layer, which does not hold the first corner. Example: a piece at (1, 1,
   * -1) goes to (1, 1, 1), then to (1, -1, 1), where the lift loop stops.
   */
  public void secondBottomCorner()
  {
    SubCube brokenCornerCube = findSecondBottomCorner();
    PVector targetCubePos = new PVector(-1, 1, 1);
    PVector cubePos = brokenCornerCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      while (cubePos.x == 1 && cubePos.y == 1) rubeCube.rotateRowX(1);
      PVector target2 = new PVector(-1, -1, 1);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(1);
    }
    while (brokenCornerCube.bottom != corange)
    {                   
      rubeCube.rotateRowZ(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(1);
      rubeCube.rotateRowZ(1);
    }
  }
  /**
   * The only subcube with orange, yellow and green stickers; null if none.
   */
  public SubCube findSecondBottomCorner()
  {
    int orangecount;
    int yellowcount;
    int greencount;
    //find counts of colors in all faces.
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      yellowcount = 0;
      greencount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cyellow) yellowcount++;
        else if (faces[i] == cgreen) greencount++;
      }
      if (orangecount == 1 && yellowcount == 1 && greencount == 1) return cube;
    }
    return null;
  }

  /**
   * Places the orange/black/green corner at (-1, 1, -1), the first piece placed, so any layer may
   * be turned. Each pass turns layers chosen by the piece's z until x, y and z match, then finds
   * the corner again; afterwards a sequence repeats until orange faces down.
   */
  public void firstBottomCorner()
  {
    SubCube brokenCornerCube = findFirstBottomCorner();
    PVector targetCubePos = new PVector(-1, 1, -1);
    PVector cubePos = brokenCornerCube.currentPos;
    while (!cubePos.equals(targetCubePos))
    {
      while (cubePos.x != -1) rubeCube.rotateRowZ((int)cubePos.z);
      while (cubePos.y != 1) rubeCube.rotateRowZ((int)cubePos.z);
      while (cubePos.z != -1) rubeCube.rotateRowY((int)cubePos.z);
      brokenCornerCube = findFirstBottomCorner();
      cubePos = brokenCornerCube.currentPos;
    }

    while (brokenCornerCube.bottom != corange)
    {
      //move from bottom            
      rubeCube.rotateRowX(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);      
      rubeCube.rotateRowX(-1);
    }
  }
  /**
   * The only subcube with orange, black and green stickers; null if none.
   */
  public SubCube findFirstBottomCorner()
  {
    int orangecount;
    int blackcount;
    int greencount;
    //find counts of colors in all faces.
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      blackcount = 0;
      greencount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cblack) blackcount++;
        else if (faces[i] == cgreen) greencount++;
      }
      if (orangecount == 1 && blackcount == 1 && greencount == 1) return cube;
    }
    return null;
  }

  /**
   * Moves the orange centre to (0, 1, 0); random turns can move middle slices, so centres can be
   * anywhere. Each branch turns the two outer layers of one axis, a middle slice of another axis,
   * then the outer layers back, and the centre is found again after each pass.
   */
  public void solveCenter()
  {
    PVector pos = findOrangeCenter();

    while (!pos.equals(new PVector(0, 1, 0)))
    {
      if (pos.equals(new PVector(0, -1, 0)))
      {
        rubeCube.rotateRowZ(-1); 
        rubeCube.rotateRowZ(1); 
        rubeCube.rotateRowX(0); 
        rubeCube.rotateRowX(0); 
        rubeCube.rotateReverseRowZ(-1); 
        rubeCube.rotateReverseRowZ(1);
      } else if (pos.x > 0)
      {
        rubeCube.rotateRowX(-1); 
        rubeCube.rotateRowX(1); 
        rubeCube.rotateRowZ(0); 
        rubeCube.rotateReverseRowX(-1); 
        rubeCube.rotateReverseRowX(1);
      } else if (pos.x < 0)
      {        
        rubeCube.rotateRowX(-1); 
        rubeCube.rotateRowX(1); 
        rubeCube.rotateReverseRowZ(0); 
        rubeCube.rotateReverseRowX(-1); 
        rubeCube.rotateReverseRowX(1);
      } else if (pos.z > 0)
      {        
        rubeCube.rotateRowZ(-1); 
        rubeCube.rotateRowZ(1); 
        rubeCube.rotateRowX(0); 
        rubeCube.rotateReverseRowZ(-1); 
        rubeCube.rotateReverseRowZ(1);
      } else if (pos.z < 0)
      {        
        rubeCube.rotateRowZ(-1); 
        rubeCube.rotateRowZ(1); 
        rubeCube.rotateReverseRowX(0); 
        rubeCube.rotateReverseRowZ(-1); 
        rubeCube.rotateReverseRowZ(1);
      }
      pos = findOrangeCenter();
    }
  }

  /**
   * The only subcube with one orange face and five white is the orange centre; returns its live
   * position, or null.
   */
  public PVector findOrangeCenter()
  {
    int orangecount;
    int whitecount;
    //find counts of colors in all faces.
    for (SubCube cube : rubeCube.cubes)
    {
      orangecount = 0;
      whitecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == corange) orangecount++;
        else if (faces[i] == cwhite) whitecount++;
      }
      if (orangecount == 1 && whitecount == 5) return cube.currentPos;
    }
    return null;
  }
  /**
   * True when the subcube at (0, 1, 0) shows orange underneath.
   */
  public boolean bottomCenterSolved() {
    for (SubCube cube : rubeCube.cubes)
    {
      if (cube.currentPos.y == 1 && cube.currentPos.x == 0 && cube.currentPos.z == 0 && cube.bottom != corange)
      {
        return false;
      }
    }
    return true;
  }


  /**
   * True when every subcube in the y = 1 layer shows orange underneath; side colours are not
   * checked.
   */
  public boolean bottomSolved()
  {
    for (SubCube cube : rubeCube.cubes)
    {
      if (cube.currentPos.y == 1 && cube.bottom != corange)
        return false;
    }
    return true;
  }
  public void solveSecondRow()
  {
    // Turns the middle slice until the blue centre is at (1, 0, 0), then places the four
    // middle-layer edges in a fixed order, each with its own staging spots on the top layer.
    solveMiddles();
    firstMiddleEdge();
    secondMiddleEdge();
    thirdMiddleEdge();
    fourthMiddleEdge();
  }

  /**
   * Places the black/blue edge at (1, 0, -1). When it is in the top layer, the colour on its top
   * decides which spot it is turned to and which of two eight-turn insertions is used. If it ends
   * in place but flipped, blue on the back, it is taken out and put back with the other insertion.
   */
  public void fourthMiddleEdge()
  {
    SubCube cube = findFourthMiddleEdge();
    PVector cubePos = cube.currentPos;
    while (!cubePos.equals(new PVector(1, 0, -1)))
    {      
      if (cube.top == cblack)
      {
        PVector target2 = new PVector(1, -1, 0);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowZ(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowZ(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
      } else if (cube.top == cblue)
      {
        PVector target2 = new PVector(0, -1, -1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowZ(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowZ(-1);
      }
    }
    if (cube.right == cblack && cube.back == cblue)
    {
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(-1);
      PVector target2 = new PVector(0, -1, -1);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(-1);
    }
  }
  /**
   * Black/blue edge: one black, one blue, four white; null if none.
   */
  public SubCube findFourthMiddleEdge()
  {
    int blackcount;
    int whitecount;
    int bluecount;
    for (SubCube cube : rubeCube.cubes)
    {
      blackcount = 0;
      whitecount = 0;
      bluecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cblack) blackcount++;
        else if (faces[i] == cwhite) whitecount++;
        else if (faces[i] == cblue) bluecount++;
      }
      if (blackcount == 1 && whitecount == 4 && bluecount == 1) return cube;
    }
    return null;
  }

  /**
   * Places the yellow/blue edge at (1, 0, 1). Each pass first runs the same eight turns
   * fourthMiddleEdge uses when black is on top, then inserts from the top according to the piece's
   * top colour; a flipped result, blue in front, is taken out and reinserted.
   */
  public void thirdMiddleEdge()
  {
    SubCube cube = findThirdMiddleEdge();
    PVector cubePos = cube.currentPos;
    while (!cubePos.equals(new PVector(1, 0, 1)))
    {

      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      if (cube.top == cyellow)
      {
        PVector target2 = new PVector(1, -1, 0);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
      } else if (cube.top == cblue)
      {
        PVector target2 = new PVector(0, -1, 1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(1);
      }
    }
    if (cube.front == cblue && cube.right == cyellow)
    {
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(1);
      PVector target2 = new PVector(0, -1, 1);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(1);
    }
  }
  /**
   * Yellow/blue edge: one yellow, one blue, four white; null if none.
   */
  public SubCube findThirdMiddleEdge()
  {
    int yellowcount;
    int whitecount;
    int bluecount; 
    for (SubCube cube : rubeCube.cubes)
    {
      yellowcount = 0;
      whitecount = 0;
      bluecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cyellow) yellowcount++;
        else if (faces[i] == cwhite) whitecount++;
        else if (faces[i] == cblue) bluecount++;
      }
      if (yellowcount == 1 && whitecount == 4 && bluecount == 1) return cube;
    }
    return null;
  }

  /**
   * Places the yellow/green edge at (-1, 0, 1). A piece starting in a middle slot with y = 0 and x
   * = ±z first gets one of two fixed sequences; the rest follows thirdMiddleEdge. x, y and z are
   * copies of the starting position and are not refreshed in the loop, while cubePos follows the
   * piece.
   */
  public void secondMiddleEdge()
  {
    SubCube cube = findSecondMiddleEdge();
    PVector cubePos = cube.currentPos;
    float x = cubePos.x;
    float y = cubePos.y;
    float z = cubePos.z;
    while (!cubePos.equals(new PVector(-1, 0, 1)))
    {
      if (y == 0 && -x == z)
      {
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowZ(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowZ(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
      } else if (y == 0 && x == z)
      {
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(1);
      }
      if (cube.top == cgreen)
      {
        PVector target2 = new PVector(0, -1, 1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowX(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
      } else if (cube.top == cyellow)
      {
        PVector target2 = new PVector(-1, -1, 0);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowX(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(-1);
      }
    }
    if (cube.front == cgreen && cube.left == cyellow)
    {
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowX(-1);
      PVector target2 = new PVector(-1, -1, 0);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowZ(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowZ(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowX(-1);
    }
  }
  /**
   * Yellow/green edge: one yellow, one green, four white; null if none.
   */
  public SubCube findSecondMiddleEdge()
  {
    int yellowcount;
    int whitecount;
    int greencount; 
    for (SubCube cube : rubeCube.cubes)
    {
      yellowcount = 0;
      whitecount = 0;
      greencount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cyellow) yellowcount++;
        else if (faces[i] == cwhite) whitecount++;
        else if (faces[i] == cgreen) greencount++;
      }
      if (yellowcount == 1 && whitecount == 4 && greencount == 1) return cube;
    }
    return null;
  }

  /**
   * Places the black/green edge at (-1, 0, -1) by the same scheme; for a piece starting on the x =
   * -z diagonal the layers of the first sequence are chosen by its starting x and z.
   */
  public void firstMiddleEdge()
  {
    SubCube cube = findFirstMiddleEdge();
    PVector cubePos = cube.currentPos;
    float x = cubePos.x;
    float y = cubePos.y;
    float z = cubePos.z;
    while (!cubePos.equals(new PVector(-1, 0, -1)))
    {
      if (y == 0 && -x == z)
      {
        rubeCube.rotateReverseRowY(-1);
        if (z == -1)
        {
          rubeCube.rotateReverseRowZ(-1);
        } else rubeCube.rotateRowZ(1);
        rubeCube.rotateRowY(-1);
        if (z == -1)
        {
          rubeCube.rotateRowZ(-1);
        } else rubeCube.rotateReverseRowZ(1);
        rubeCube.rotateRowY(-1);
        if (x == -1)
        {  
          rubeCube.rotateRowX(-1);
        } else rubeCube.rotateReverseRowX(1);
        rubeCube.rotateReverseRowY(-1);
        if (x == -1)
        {  
          rubeCube.rotateReverseRowX(-1);
        } else rubeCube.rotateRowX(1);
      } else if (y == 0 && x == z)
      {
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowZ(1);
      }
      //find where top is and rotate to correct
      if (cube.top == cgreen)
      {
        PVector target2 = new PVector(0, -1, -1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowX(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowZ(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowZ(-1);
      } else if (cube.top == cblack)
      {
        PVector target2 = new PVector(-1, -1, 0);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowZ(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowZ(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(-1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateRowX(-1);
      }
    }
    if (cube.back == cgreen && cube.left == cblack)
    {
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowX(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);
      PVector target2 = new PVector(-1, -1, 0);
      while (!cubePos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowZ(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowZ(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowX(-1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);
    }
  }
  /**
   * Black/green edge: one black, one green, four white; null if none.
   */
  public SubCube findFirstMiddleEdge()
  {
    int blackcount;
    int whitecount;
    int greencount; 
    for (SubCube cube : rubeCube.cubes)
    {
      blackcount = 0;
      whitecount = 0;
      greencount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cblack) blackcount++;
        else if (faces[i] == cwhite) whitecount++;
        else if (faces[i] == cgreen) greencount++;
      }
      if (blackcount == 1 && whitecount == 4 && greencount == 1) return cube;
    }
    return null;
  }

  public void solveMiddles()
  {
    // Turning the y = 0 slice moves the four side centres together, so this fixes which side
    // colour faces right.
    SubCube blueCenterCube = findBlueCenter();

    PVector cubePos = blueCenterCube.currentPos;
    while (!cubePos.equals(new PVector(1, 0, 0)))
    {
      rubeCube.rotateRowY(0);
    }
  }
  /**
   * The blue centre: one blue face and five white; null if none.
   */
  public SubCube findBlueCenter()
  {
    int bluecount;
    int whitecount;
    //find counts of colors in all faces.
    for (SubCube cube : rubeCube.cubes)
    {
      bluecount = 0;
      whitecount = 0;
      int[] faces = cube.makeListOfFaces();
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cblue) bluecount++;
        else if (faces[i] == cwhite) whitecount++;
      }
      if (bluecount == 1 && whitecount == 5) return cube;
    }
    return null;
  }


  public void solveTop()
  {
    // Top layer in four steps: red on top of all four top edges, edges matched to the side
    // colours, corners into their slots, then corners turned so red faces up.
    solveRedTops();
    positionRedEdges();
    positionTopCorners();
    flipTopCorners();
  }
  /**
   * Takes the subcubes in the four top corner slots at the start and, one at a time, turns the top
   * layer until that corner is at (1, -1, 1), then repeats an eight-turn twist of the x = 1 and y
   * = 1 layers until red faces up. Between corners only the top layer turns; repositionFrontEdge
   * realigns it at the end.
   */
  public void flipTopCorners()
  {
    ArrayList<SubCube> redCorners = getRedCorners();
    SubCube redCorner;
    for (int i = 0; i < redCorners.size(); i++)
    {
      redCorner = redCorners.get(i);
      PVector cubePos = redCorner.currentPos;
      while (redCorner.top != cred)
      {
        PVector target2 = new PVector(1, -1, 1);
        while (!cubePos.equals(target2))
        {
          rubeCube.rotateRowY(-1);
        }
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(1);
      }
    }
    repositionFrontEdge();
  }
  /**
   * Subcubes now in the four top corner slots, in cubes-list order.
   */
  public ArrayList<SubCube> getRedCorners()
  {
    ArrayList<SubCube> corners = new ArrayList<SubCube>();
    for (SubCube cube : rubeCube.cubes)
    {
      PVector cubePos = cube.currentPos;
      if (cubePos.equals(new PVector(1, -1, 1)))
      {
        corners.add(cube);
      } else if (cubePos.equals(new PVector(-1, -1, -1)))
      {
        corners.add(cube);
      } else if (cubePos.equals(new PVector(-1, -1, 1)))
      {
        corners.add(cube);
      } else if (cubePos.equals(new PVector(1, -1, -1)))
      {
        corners.add(cube);
      }
    }
    return corners;
  }
  /**
   * Until some top corner sits in its own slot (findCorrectCorner), realigns the top and applies
   * an eight-turn sequence of top-layer and outer x-layer turns. Then it repeats that sequence
   * with the placed corner brought to (1, -1, 1) until cornersSolved, turning the top layer and
   * realigning after each pass.
   */
  public void positionTopCorners()
  {
    SubCube placedCorner = findCorrectCorner();

    while (placedCorner == null)
    {
      repositionFrontEdge();
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(-1);
      placedCorner = findCorrectCorner();
    }
    repositionFrontEdge();
    PVector correctCube = placedCorner.currentPos;
    while (!cornersSolved())
    {
      PVector target2 = new PVector(1, -1, 1);
      while (!placedCorner.currentPos.equals(target2))
      {
        rubeCube.rotateRowY(-1);
      }
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateRowX(-1);
      rubeCube.rotateReverseRowY(-1);
      rubeCube.rotateReverseRowX(1);
      rubeCube.rotateRowY(-1);
      rubeCube.rotateReverseRowX(-1);
      while (!placedCorner.currentPos.equals(correctCube))
      {
        rubeCube.rotateRowY(-1);
      }
      repositionFrontEdge();
    }
  }
  /**
   * True when each red corner is in its slot: red/black/blue at (1, -1, -1), red/black/green at
   * (-1, -1, -1), red/green/yellow at (-1, -1, 1), red/yellow/blue at (1, -1, 1). Orientation is
   * not checked.
   */
  public boolean cornersSolved()
  {
    SubCube rbbCorner = findRedBlackBlueCorner();
    SubCube rbgCorner = findRedBlackGreenCorner();
    SubCube rgyCorner = findRedGreenYellowCorner();
    SubCube rybCorner = findRedYellowBlueCorner();
    PVector rbbPos = rbbCorner.currentPos;
    PVector rbgPos = rbgCorner.currentPos;
    PVector rgyPos = rgyCorner.currentPos;
    PVector rybPos = rybCorner.currentPos;
    if (rbbPos.equals(new PVector(1, -1, -1)) && 
      rbgPos.equals(new PVector(-1, -1, -1)) && 
      rgyPos.equals(new PVector(-1, -1, 1)) && 
      rybPos.equals(new PVector(1, -1, 1))
      )
      return true;
    else 
  return false;
  }

  /**
   * Corner with red, black and blue stickers and three white faces; null if none.
   */
  public SubCube findRedBlackBlueCorner()
  {
    int rcount, wcount, bcount, blacount;
    for (SubCube subCube : rubeCube.cubes)
    {

      int[] faces = subCube.makeListOfFaces();
      rcount = 0;
      bcount = 0;
      blacount = 0;
      wcount = 0;
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cred) rcount++;
        else if (faces[i] == cblack) blacount++;
        else if (faces[i] == cblue) bcount++;
        else if (faces[i] == cwhite) wcount++;
      }
      if (rcount == 1 && blacount == 1 && bcount == 1 && wcount == 3)
      { 
        return subCube;
      }
    }
    return null;
  }
  /**
   * Corner with red, black and green stickers and three white faces; null if none.
   */
  public SubCube findRedBlackGreenCorner()
  {
    int rcount, wcount, gcount, blacount;
    for (SubCube subCube : rubeCube.cubes)
    {

      int[] faces = subCube.makeListOfFaces();
      rcount = 0;
      gcount = 0;
      blacount = 0;
      wcount = 0;
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cred) rcount++;
        else if (faces[i] == cblack) blacount++;
        else if (faces[i] == cgreen) gcount++;
        else if (faces[i] == cwhite) wcount++;
      }
      if (rcount == 1 && blacount == 1 && gcount == 1 && wcount == 3)
      { 
        return subCube;
      }
    }
    return null;
  }
  /**
   * Corner with red, green and yellow stickers and three white faces; null if none.
   */
  public SubCube findRedGreenYellowCorner()
  {
    int rcount, wcount, ycount, gcount;
    for (SubCube subCube : rubeCube.cubes)
    {

      int[] faces = subCube.makeListOfFaces();
      rcount = 0;
      ycount = 0;
      gcount = 0;
      wcount = 0;
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cred) rcount++;
        else if (faces[i] == cyellow) ycount++;
        else if (faces[i] == cgreen) gcount++;
        else if (faces[i] == cwhite) wcount++;
      }
      if (rcount == 1 && ycount == 1 && gcount == 1 && wcount == 3)
      { 
        return subCube;
      }
    }
    return null;
  }
  /**
   * Corner with red, yellow and blue stickers and three white faces; null if none.
   */
  public SubCube findRedYellowBlueCorner()
  {
    int rcount, wcount, ycount, bcount;
    for (SubCube subCube : rubeCube.cubes)
    {

      int[] faces = subCube.makeListOfFaces();
      rcount = 0;
      ycount = 0;
      bcount = 0;
      wcount = 0;
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cred) rcount++;
        else if (faces[i] == cyellow) ycount++;
        else if (faces[i] == cblue) bcount++;
        else if (faces[i] == cwhite) wcount++;
      }
      if (rcount == 1 && ycount == 1 && bcount == 1 && wcount == 3)
      { 
        return subCube;
      }
    }
    return null;
  }
  /**
   * Returns the first top corner found in its own slot, checked in the order red/black/blue,
   * red/black/green, red/green/yellow, red/yellow/blue, or null when none is.
   */
  public SubCube findCorrectCorner()
  {
    SubCube rbbCorner = findRedBlackBlueCorner();
    SubCube rbgCorner = findRedBlackGreenCorner();
    SubCube rgyCorner = findRedGreenYellowCorner();
    SubCube rybCorner = findRedYellowBlueCorner();
    if (rbbCorner.currentPos.equals(new PVector(1, -1, -1)))
    {
      return rbbCorner;
    } else if (rbgCorner.currentPos.equals(new PVector(-1, -1, -1)))
    {
      return rbgCorner;
    } else if (rgyCorner.currentPos.equals(new PVector(-1, -1, 1)))
    {
      return rgyCorner;
    } else if (rybCorner.currentPos.equals(new PVector(1, -1, 1)))
    {
      return rybCorner;
    } else
    {
      return null;
    }
  }
  /**
   * Aligns the top so its front edge shows yellow, then loops until the top edges show yellow
   * front, green left, blue right and black back. Two adjacent correct edges (isPair) or two
   * opposite ones (oppositePair) are lined up and fixed with one eight-turn sequence; otherwise a
   * variant of it is applied. The four edges are fetched again after each pass because turns move
   * other subcubes into those slots.
   */
  public void positionRedEdges()
  {
    repositionFrontEdge();
    SubCube front, back, left, right;
    front = getFrontTopEdge();
    back = getBackTopEdge();
    left = getLeftTopEdge();
    right = getRightTopEdge();
    while (right.right != cblue || left.left != cgreen || back.back != cblack || front.front != cyellow)
    {
      //consider the cases: pairs, opposite pair etc.
      if (isPair())
      {
        int[] pair = findPair();
        solvePair(pair);
        repositionFrontEdge();
      } else if (oppositePair())
      {
        int[] pair = findOppositePair(); 
        solveOppositePair(pair);
        repositionFrontEdge();
      } else
      {
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(1);  
        repositionFrontEdge();
      }
      front = getFrontTopEdge();
      back = getBackTopEdge();
      left = getLeftTopEdge();
      right = getRightTopEdge();
    }
  }
  /**
   * Turns the top layer until the left edge shows pair[0] on its left, then applies the edge
   * sequence.
   */
  public void solvePair(int[] pair)
  {
    SubCube left = getLeftTopEdge();
    while (left.left != pair[0])
    {
      rubeCube.rotateRowY(-1);
      left = getLeftTopEdge();
    }
    rubeCube.rotateRowX(1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateReverseRowX(1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateRowX(1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateReverseRowX(1);
  }
  /**
   * Turns the top layer until the right edge shows pair[0] on its right, then applies the same
   * sequence.
   */
  public void solveOppositePair(int[] pair)
  {
    SubCube right = getRightTopEdge();
    while (right.right != pair[0])
    {
      rubeCube.rotateRowY(-1);
      right = getRightTopEdge();
    }
    rubeCube.rotateRowX(1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateReverseRowX(1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateRowX(1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateReverseRowY(-1);
    rubeCube.rotateReverseRowX(1);
  }
  /**
   * Returns the two side colours for the cases oppositePair accepts: front and back correct or
   * swapped, or left and right correct or swapped; null otherwise.
   */
  public int[] findOppositePair()
  {
    SubCube front, right, left, back;
    front = getFrontTopEdge();
    back = getBackTopEdge();
    left = getLeftTopEdge();
    right = getRightTopEdge();
    if (front.front == cyellow && //front top looks forward
      left.left != cgreen &&  //left top does not look left
      right.right != cblue && //right top does not look right
      back.back == cblack) //back top looks backward
    {
      return new int[] {
        front.front, back.back
      };
    } else if (front.front == cblack &&
      left.left != cgreen &&
      right.right != cblue &&
      back.back == cyellow)
    {
      return new int[] {
        front.front, back.back
      };
    } else if (front.front != cyellow &&
      left.left == cgreen && 
      right.right == cblue && 
      back.back != cblack)
    {
      return new int[] {
        left.left, right.right
      };
    } else if (front.front != cyellow &&
      left.left == cblue && 
      right.right == cgreen && 
      back.back != cblack)
    {
      return new int[] {
        left.left, right.right
      };
    } else
    {
      return null;
    }
  }
  /**
   * For each adjacent pair isPair accepts, returns two colours: green/yellow for front and left,
   * yellow/blue for front and right, blue/black for right and back, black/green for left and back;
   * null otherwise.
   */
  public int[] findPair()
  {
    SubCube front, right, left, back;
    front = getFrontTopEdge();
    back = getBackTopEdge();
    left = getLeftTopEdge();
    right = getRightTopEdge();
    if (front.front == cyellow && 
      left.left == cgreen &&  
      right.right != cblue &&
      back.back != cblack)
    {
      return new int[] {
        cgreen, cyellow
      };
    } else if (front.front == cyellow &&
      left.left != cgreen &&
      right.right == cblue &&
      back.back != cblack)
    {
      return new int[] {
        cyellow, cblue
      };
    } else if (front.front != cyellow &&
      left.left != cgreen &&
      right.right == cblue &&
      back.back == cblack)
    {
      return new int[] {
        cblue, cblack
      };
    } else if (front.front != cyellow &&
      left.left == cgreen &&
      right.right != cblue &&
      back.back == cblack)
    {
      return new int[] {
        cblack, cgreen
      };
    } else
    {
      return null;
    }
  }


  /**
   * True when exactly two adjacent top edges show their side colours (front and left, front and
   * right, right and back, or left and back) and the other two do not.
   */
  public boolean isPair()
  {
    SubCube front, right, left, back;
    front = getFrontTopEdge();
    back = getBackTopEdge();
    left = getLeftTopEdge();
    right = getRightTopEdge();
    if (front.front == cyellow && 
      left.left == cgreen &&  
      right.right != cblue &&
      back.back != cblack)
    {
      return true;
    } else if (front.front == cyellow &&
      left.left != cgreen &&
      right.right == cblue &&
      back.back != cblack)
    {
      return true;
    } else if (front.front != cyellow &&
      left.left != cgreen &&
      right.right == cblue &&
      back.back == cblack)
    {
      return true;
    } else if (front.front != cyellow &&
      left.left == cgreen &&
      right.right != cblue &&
      back.back == cblack)
    {
      return true;
    } else
    {
      return false;
    }
  }
  /**
   * True for front and back correct with left and right not, the same with yellow and black
   * swapped, or left and right correct or swapped with front and back not.
   */
  public boolean oppositePair()
  {
    SubCube front, right, left, back; 
    front = getFrontTopEdge();
    back = getBackTopEdge();
    left = getLeftTopEdge();
    right = getRightTopEdge();
    if (front.front == cyellow && //front top looks forward
      left.left != cgreen &&  //left top does not look left
      right.right != cblue && //right top does not look right
      back.back == cblack) //back top looks backward
    {
      return true;
    } else if (front.front == cblack &&
      left.left != cgreen &&
      right.right != cblue &&
      back.back == cyellow)
    {
      return true;
    } else if (front.front != cyellow &&
      left.left == cgreen && 
      right.right == cblue && 
      back.back != cblack)
    {
      return true;
    } else if (front.front != cyellow &&
      left.left == cblue && 
      right.right == cgreen && 
      back.back != cblack)
    {
      return true;
    } else
    {
      return false;
    }
  }

  /**
   * Turns the top layer until the subcube at (0, -1, 1) shows yellow at the front, fetching that
   * slot's subcube again after each turn.
   */
  public void repositionFrontEdge()
  {
    SubCube front;
    front = getFrontTopEdge();
    while (front.front != cyellow)
    {
      rubeCube.rotateRowY(-1);
      front = getFrontTopEdge();
    }
  }

  /**
   * Turns until all four red edges show red on top. With 0 or 1 done, the top is turned until the
   * front or right edge shows red sideways; with 2, it is turned at least once until the red tops
   * are at left and back or at left and right. Either way the same six-turn sequence follows and
   * the count is taken again.
   */
  public void solveRedTops()
  {
    int correctCount = calcRedTops(findRedEdges());
    while (correctCount != 4)
    {
      ArrayList<SubCube> redEdges = findRedEdges();
      correctCount = calcRedTops(redEdges);
      if (correctCount == 0 || correctCount == 1)
      {
        SubCube frontEdge, rightEdge;
        frontEdge = getFrontTopEdge();
        rightEdge = getRightTopEdge();
        while (frontEdge.front != cred && rightEdge.right != cred)
        {
          rubeCube.rotateRowY(-1);
          rightEdge = getRightTopEdge();
          frontEdge = getFrontTopEdge();
        }
        rubeCube.rotateRowZ(1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
      } else if (correctCount == 2)
      {
        boolean opposite = false;
        while (!opposite)
        {
          rubeCube.rotateRowY(-1);
          SubCube leftEdge, rightEdge, backEdge;
          leftEdge = getLeftTopEdge();
          backEdge = getBackTopEdge();
          rightEdge = getRightTopEdge();
          if (leftEdge.top == cred && backEdge.top == cred)
          {
            opposite = true;
          } else if (leftEdge.top == cred && rightEdge.top == cred)
          {
            opposite = true;
          }
        }
        rubeCube.rotateRowZ(1);
        rubeCube.rotateRowX(1);
        rubeCube.rotateReverseRowY(-1);
        rubeCube.rotateReverseRowX(1);
        rubeCube.rotateRowY(-1);
        rubeCube.rotateReverseRowZ(1);
      }
    }
  }

  /**
   * Subcube now in the left top edge slot (-1, -1, 0), found by position on each call; null if
   * none.
   */
  public SubCube getLeftTopEdge()
  {
    for (SubCube subCube : rubeCube.cubes)
    {
      if (subCube.currentPos.equals(new PVector(-1, -1, 0))) return subCube;
    }
    return null;
  }
  /**
   * Subcube now in the back top edge slot (0, -1, -1); null if none.
   */
  public SubCube getBackTopEdge()
  {
    for (SubCube subCube : rubeCube.cubes)
    {
      if (subCube.currentPos.equals(new PVector(0, -1, -1))) return subCube;
    }
    return null;
  }
  /**
   * Subcube now in the front top edge slot (0, -1, 1); null if none.
   */
  public SubCube getFrontTopEdge()
  {
    for (SubCube subCube : rubeCube.cubes)
    {
      if (subCube.currentPos.equals(new PVector(0, -1, 1))) return subCube;
    }
    return null;
  }
  /**
   * Subcube now in the right top edge slot (1, -1, 0); null if none.
   */
  public SubCube getRightTopEdge()
  {
    for (SubCube subCube : rubeCube.cubes)
    {
      if (subCube.currentPos.equals(new PVector(1, -1, 0))) return subCube;
    }
    return null;
  }

  /**
   * Red/yellow edge found by colours: one red, one yellow, four white; null if none.
   */
  public SubCube findFrontTopEdge()
  {
    int rcount, wcount, ycount;
    for (SubCube subCube : rubeCube.cubes)
    {

      int[] faces = subCube.makeListOfFaces();
      rcount = 0;
      wcount = 0;
      ycount = 0;
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cred) rcount++;
        else if (faces[i] == cwhite) wcount++;
        else if (faces[i] == cyellow) ycount++;
      }
      if (rcount == 1 && wcount == 4 && ycount == 1)
      { 
        return subCube;
      }
    }
    return null;
  }
  /**
   * Number of the given edges with red on top.
   */
  public int calcRedTops(ArrayList<SubCube> edges)
  {
    int count = 0;
    for (int i = 0; i < edges.size(); i++)
    {
      if (edges.get(i).top == cred) count++;
    }
    return count;
  }

  /**
   * Edges with exactly one red sticker: four white faces, one red and one other colour.
   */
  public ArrayList<SubCube> findRedEdges()
  {
    int rcount, wcount, othercount;
    ArrayList<SubCube> edges = new ArrayList<SubCube>();
    for (SubCube subCube : rubeCube.cubes)
    {

      int[] faces = subCube.makeListOfFaces();
      rcount = 0;
      wcount = 0;
      othercount = 0;
      for (int i = 0; i < faces.length; i++)
      {
        if (faces[i] == cwhite) wcount++;
        else if (faces[i] == cred) rcount++;
        else if (faces[i] == cred || faces[i] == cwhite) continue;
        else othercount++;
      }
      if (wcount == 4 && rcount == 1 && othercount == 1)
      { 
        edges.add(subCube);
      }
    }
    return edges;
  }
  /**
   * Queues a solve if the checksum says unsolved, then four half turns: both outer y layers, then
   * the x and z middle slices. The pattern turns are a fixed list, so the clone starting from the
   * not-yet-solved real cube does not change them; they sit in the queue after the solve's turns.
   * The clone keeps rotateRow* from changing the real cube at once.
   */
  public void checkerBoardPattern() {
    if (!rubeCube.winCheckSum())
    {
      solve();
    }
    Cube realCube = rubeCube;
    rubeCube = rubeCube.solveableClone();
    rubeCube.rotateRowY(-1);
    rubeCube.rotateRowY(-1);
    rubeCube.rotateRowY(1);
    rubeCube.rotateRowY(1);
    rubeCube.rotateRowX(0);
    rubeCube.rotateRowX(0);
    rubeCube.rotateRowZ(0);
    rubeCube.rotateRowZ(0);
    rubeCube = realCube;
  }
  /**
   * Same scheme: after any queued solve, quarter turns of the middle y and x slices followed by
   * their reverses.
   */
  public void middleSwitchPattern() {
    if (!rubeCube.winCheckSum())
    {
      solve();
    }
    Cube realCube = rubeCube;
    rubeCube = rubeCube.solveableClone();

    rubeCube.rotateRowY(0);
    rubeCube.rotateRowX(0);
    rubeCube.rotateReverseRowY(0);
    rubeCube.rotateReverseRowX(0);
    rubeCube = realCube;
  }
  /**
   * The checkerboard's turns followed by six more middle-slice turns, queued after any solve.
   */
  public void checkerFlowerPattern() {
    if (!rubeCube.winCheckSum())
    {
      solve();
    }
    Cube realCube = rubeCube;
    rubeCube = rubeCube.solveableClone();
    rubeCube.rotateRowY(-1);
    rubeCube.rotateRowY(-1);
    rubeCube.rotateRowY(1);
    rubeCube.rotateRowY(1);
    rubeCube.rotateRowX(0);
    rubeCube.rotateRowX(0);
    rubeCube.rotateRowZ(0);
    rubeCube.rotateRowZ(0);
    rubeCube.rotateRowY(0);
    rubeCube.rotateRowX(0);
    rubeCube.rotateRowX(0);
    rubeCube.rotateReverseRowY(0);
    rubeCube.rotateRowX(0);
    rubeCube.rotateRowX(0);
    rubeCube = realCube;
  }
}
