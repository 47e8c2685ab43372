/*
 * A goal row for a linear solver that keeps its variables in an array sorted by id. The
 * coefficient of each variable is the nine-entry strength vector stored on the variable itself,
 * and index 8 has the highest priority. pickPivot picks the variable with the smallest vector,
 * compared from strength 8 down, among those whose highest non-zero strength is negative.
 * updateFromRow substitutes a row's definition into the goal by adding scaled vectors and dropping
 * variables that reach zero. The cursor is a single shared pointer that these methods reuse
 * instead of allocating.
 */
package solver;

import androidx.activity.o_2;

import java.util.Arrays;
import java.util.Comparator;

import util.MapUtil;

public final class PriorityGoalRow extends Row {
   public int size = 0;
   /**
    * Kept in ascending id order by addVariable; sortedVariables is only scratch space for that
    * sort.
    */
   public SolverVariable[] variables = new SolverVariable[128];
   public SolverVariable[] sortedVariables = new SolverVariable[128];
   public final Cursor2 cursor = new Cursor2();

   @Override
   public final SolverVariable pickPivot(boolean[] avoid) {
      int pivot = -1;

      candidates:
      for (int index = 0; index < this.size; ++index) {
         SolverVariable variable = this.variables[index];
         // avoid is indexed by variable id, so its length must exceed every id in the row.
         if (!avoid[variable.id]) {
            this.cursor.variable = variable;
            // With no pivot yet, a variable qualifies only if its highest non-zero strength is
            // negative. A vector that is all zeros or positive at that strength is skipped.
            if (pivot == -1) {
               // the first candidate needs a negative value at its highest non-zero strength
               for (int strength = 8; ; --strength) {
                  if (strength < 0) {
                     continue candidates;
                  }
                  float value = this.cursor.variable.vector[strength];
                  if (value > 0.0F) {
                     continue candidates;
                  }
                  if (value < 0.0F) {
                     break;
                  }
               }
            } else {
               // later candidates must be smaller than the current pivot at the highest differing strength
               SolverVariable best = this.variables[pivot];
               for (int strength = 8; ; --strength) {
                  if (strength < 0) {
                     continue candidates;
                  }
                  float bestValue = best.vector[strength];
                  float value = this.cursor.variable.vector[strength];
                  if (value == bestValue) {
                     continue;
                  }
                  if (value < bestValue) {
                     break;
                  }
                  // The candidate is larger at the first differing strength. Vectors that are
                  // equal at every strength also reach the rejection at strength < 0, so in a tie
                  // the earlier, lower-id variable stays.
                  continue candidates;
               }
            }

            pivot = index;
         }
      }

      SolverVariable pivotVariable;
      if (pivot == -1) {
         pivotVariable = null;
      } else {
         pivotVariable = this.variables[pivot];
      }

      // Null when no variable outside avoid qualifies.
      return pivotVariable;
   }

   @Override
   public final void updateFromRow(LinearSystem system, Row row, boolean updateRowInGoal) {
      SolverVariable rowVariable = row.variable;
      if (rowVariable != null) {
         Row.RowVariables rowVariables = row.variables;
         int count = rowVariables.size();

         for (int index = 0; index < count; ++index) {
            SolverVariable variable = rowVariables.getVariable(index);
            float value = rowVariables.getValue(index);
            this.cursor.variable = variable;
            boolean add;
            if (variable.inGoal) {
               boolean allZero = true;

               for (int strength = 0; strength < 9; ++strength) {
                  float[] vector = this.cursor.variable.vector;
                  float previous = vector[strength];
                  vector[strength] = rowVariable.vector[strength] * value + previous;
                  // Snapping magnitudes below 1e-4 to zero stops float rounding residue from
                  // keeping a variable in the goal with a negligible weight.
                  if (Math.abs(vector[strength]) < 1.0E-4F) {
                     this.cursor.variable.vector[strength] = 0.0F;
                  } else {
                     allZero = false;
                  }
               }

               if (allZero) {
                  this.removeVariable(this.cursor.variable);
               }

               add = false;
            } else {
               // A variable new to the goal has its whole vector overwritten rather than added to,
               // so values left over from earlier use don't leak in.
               for (int strength = 0; strength < 9; ++strength) {
                  float strengthValue = rowVariable.vector[strength];
                  if (strengthValue != 0.0F) {
                     float scaled = strengthValue * value;
                     if (Math.abs(scaled) < 1.0E-4F) {
                        scaled = 0.0F;
                     }

                     this.cursor.variable.vector[strength] = scaled;
                  } else {
                     this.cursor.variable.vector[strength] = 0.0F;
                  }
               }

               add = true;
            }

            if (add) {
               this.addVariable(variable);
            }

            float constant = this.constantValue;
            this.constantValue = row.constantValue * value + constant;
         }

         // The substituted variable is now expressed through the row's terms, so it leaves the
         // goal; if it was not present, removeVariable does nothing.
         this.removeVariable(rowVariable);
      }
   }

   @Override
   public final String toString() {
      String text = " goal -> (" + this.constantValue + ") : ";

      String next;
      for (int index = 0; index < this.size; text = next) {
         SolverVariable variable = this.variables[index];
         Cursor2 cursor = this.cursor;
         cursor.variable = variable;
         next = text + cursor + " ";
         ++index;
      }

      return text;
   }

   public PriorityGoalRow(SolverCache cache) {
      super(cache);
   }

   @Override
   public final boolean isEmpty() {
      return this.size == 0;
   }

   /**
    * A variable is appended and the array is fully re-sorted only when the new id is below the
    * previous last one. For example, ids [2,5,9] plus 4 becomes [2,4,5,9], while adding 10 skips
    * the sort. No duplicate check is made here; updateFromRow calls this only for variables not
    * already in the goal. Registering this row as a client lets later substitutions of the
    * variable reach the goal.
    */
   public final void addVariable(SolverVariable variable) {
      int newSize = this.size;
      ++newSize;
      SolverVariable[] current = this.variables;
      // Capacity doubles once the array is full; sortedVariables is reallocated at the same time
      // so the sort has room for every element.
      if (newSize > current.length) {
         current = Arrays.copyOf(current, current.length * 2);
         this.variables = current;
         this.sortedVariables = Arrays.copyOf(current, current.length * 2);
      }

      current = this.variables;
      int position = this.size;
      current[position] = variable;
      this.size = position + 1;
      if (position + 1 > 1 && current[this.size - 2].id > variable.id) {
         for (position = 0; position < this.size; ++position) {
            this.sortedVariables[position] = this.variables[position];
         }

         Arrays.sort(this.sortedVariables, 0, this.size, new PriorityGoalRow.IdComparator());

         for (position = 0; position < this.size; ++position) {
            this.variables[position] = this.sortedVariables[position];
         }
      }

      variable.inGoal = true;
      variable.addClientRow(this);
   }

   /**
    * The variable is found by identity. If it is absent, the method returns without touching
    * inGoal. Otherwise later entries shift left, which keeps the id order, and the client-row
    * registration is left in place.
    */
   public final void removeVariable(SolverVariable variable) {
      int found = 0;

      int index;
      while (true) {
         if (found >= this.size) {
            return;
         }

         if (this.variables[found] == variable) {
            break;
         }

         ++found;
      }

      for (index = found; index < this.size - 1; ++index) {
         SolverVariable[] current = this.variables;
         current[index] = current[index + 1];
      }

      --this.size;
      variable.inGoal = false;
   }

   /**
    * A single reusable pointer used by pickPivot, updateFromRow and toString.
    */
   public final class Cursor2 {
      public SolverVariable variable;

      @Override
      public final String toString() {
         String text = "[ ";
         // With no variable set, the strength list is left out.
         if (this.variable != null) {
            for (int index = 0; index < 9; ++index) {
               StringBuilder builder = o_2.f(text);
               builder.append(this.variable.vector[index]);
               builder.append(" ");
               text = builder.toString();
            }
         }

         return MapUtil.join(text, "] ").append(this.variable).toString();
      }
   }

   /**
    * Orders variables by ascending id, matching the order addVariable maintains.
    */
   public static final class IdComparator implements Comparator {
      @Override
      public final int compare(Object first, Object second) {
         SolverVariable firstVariable = (SolverVariable) first;
         SolverVariable secondVariable = (SolverVariable) second;
         return firstVariable.id - secondVariable.id;
      }
   }
}
