/*
 * A solver unknown identified by id. It carries a nine-strength vector read by goal rows, a
 * constant value once it is fixed, and a growable list of the rows that reference it. Fixing it
 * with setConstantAndUpdate, or defining it by a row with updateFromRow, tells every client row to
 * substitute it and then empties the client list. reset returns it to a blank state so it can be
 * reused.
 */
package solver;

import java.util.Arrays;

public final class SolverVariable implements Comparable {
   /**
    * -1 means no defining row.
    */
   public int definitionId = -1;
   public int id = -1;
   public boolean inGoal;
   public int index = 0;
   public boolean isConstant = false;
   public int type;
   public float constantValue;
   public final float[] scratch = new float[9];
   public int updateCount = 0;
   public final float[] vector = new float[9];
   public int clientRowCount = 0;
   /**
    * Starts with room for 16 rows and doubles when full.
    */
   public Row[] clientRows = new Row[16];

   @Override
   public final int compareTo(Object other) {
      SolverVariable otherVariable = (SolverVariable) other;
      return this.id - otherVariable.id;
   }

   public SolverVariable(int type) {
      this.type = type;
   }

   /**
    * Rows are compared by identity and duplicates are ignored, so each client row appears at most
    * once.
    */
   public final void addClientRow(Row row) {
      int count = this.clientRowCount;
      boolean present = false;

      int index;
      for (index = 0; index < count; ++index) {
         if (this.clientRows[index] == row) {
            present = true;
            break;
         }
      }

      if (!present) {
         index = this.clientRowCount;
         Row[] rows = this.clientRows;
         if (index >= rows.length) {
            this.clientRows = Arrays.copyOf(rows, rows.length * 2);
         }

         rows = this.clientRows;
         index = this.clientRowCount;
         rows[index] = row;
         this.clientRowCount = index + 1;
      }
   }

   /**
    * Removes the first matching row while keeping the order of the rest; an absent row leaves the
    * list unchanged.
    */
   public final void removeClientRow(Row row) {
      int count = this.clientRowCount;
      int found = 0;

      int index;
      while (true) {
         if (found >= count) {
            return;
         }

         if (this.clientRows[found] == row) {
            break;
         }

         ++found;
      }

      for (index = found; index < count - 1; ++index) {
         Row[] rows = this.clientRows;
         rows[index] = rows[index + 1];
      }

      --this.clientRowCount;
   }

   public final void reset() {
      this.type = 5;
      this.index = 0;
      this.id = -1;
      this.definitionId = -1;
      this.constantValue = 0.0F;
      this.isConstant = false;
      int count = this.clientRowCount;

      // Clears only the used slots so the array keeps its capacity without holding the old rows.
      for (int i = 0; i < count; ++i) {
         this.clientRows[i] = null;
      }

      this.clientRowCount = 0;
      this.updateCount = 0;
      this.inGoal = false;
      Arrays.fill(this.vector, 0.0F);
   }

   public final void setConstantAndUpdate(LinearSystem system, float value) {
      this.constantValue = value;
      this.isConstant = true;
      int count = this.clientRowCount;
      // A constant has no defining row, so its definition id is cleared.
      this.definitionId = -1;

      for (int i = 0; i < count; ++i) {
         this.clientRows[i].updateFromVariable(system, this, false);
      }

      // The count is reset only after all clients are notified, so no row is notified twice by a
      // later call.
      this.clientRowCount = 0;
   }

   /**
    * Each client substitutes the definition row for this variable; for a PriorityGoalRow, this
    * also removes the variable from the goal.
    */
   public final void updateFromRow(LinearSystem system, Row definition) {
      int count = this.clientRowCount;

      for (int i = 0; i < count; ++i) {
         this.clientRows[i].updateFromRow(system, definition, false);
      }

      this.clientRowCount = 0;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.id);
      return builder.toString();
   }
}
