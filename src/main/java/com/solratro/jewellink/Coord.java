package com.solratro.jewellink;

/**
 * Fields are public and mutated directly; -1 in any int field marks a value not yet set.
 */
public class Coord {
   public int x, y;     // Coord location
   public int dir_x, dir_y; // direction_info of where the match is going
   public int type; // tell the type of the gem
   public int status; // status of the gem
   public double time; // the time elapsed for moving
   
   /*
    * ============================================================
    * Constructors
    * ============================================================
    */
   public Coord() {
      // The no-argument form leaves every int field at -1 and time at 0, so it is a placeholder
      // with no board position.
      x = -1;
      y = -1;
      dir_x = -1;
      dir_y = -1;
      type = -1;
      status = -1;
      time = 0;
   }
   
   public Coord(int _x, int _y) {
      x = _x;
      y = _y;
      dir_x = -1;
      dir_y = -1;
      type = -1;
      status = -1;
      time = 0;
   }
   
   /**
    * Keeps the given values as they are, with no range checks.
    */
   public Coord(int _x, int _y, int dir_x, int dir_y, int type, int status, double time) {
      x = _x;
      y = _y;
      this.dir_x = dir_x;
      this.dir_y = dir_y;
      this.type = type;
      this.status = status;
      this.time = time;
   }
}
