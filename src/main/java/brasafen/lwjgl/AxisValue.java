/*
 * Pairs an int axis with an int value, both held in mutable package-visible fields.
 */
package brasafen.lwjgl;

class AxisValue {

  int axis;
  int value;

  public AxisValue(int axis, int value) {
    this.axis = axis;
    this.value = value;
  }
}
