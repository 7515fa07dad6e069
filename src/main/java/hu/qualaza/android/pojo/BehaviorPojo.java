/*
 * Carries six integer driving-behaviour counters that can be set only through the constructor,
 * since the class has no setters. The no-argument constructor leaves every counter at 0.
 */
package hu.qualaza.android.pojo;

public class BehaviorPojo {
  private int overSpeed = 0;
  private int harshDeceleration = 0;
  private int harshAcceleration = 0;
  private int harshTurning = 0;
  private int highRevolution = 0;
  private int engineSpeed = 0;

  public BehaviorPojo() {
  }

  /**
   * Arguments are stored in the order of the parameters. All six are int, so passing two counters
   * in swapped order still compiles and silently mixes them up.
   */
  public BehaviorPojo(int overSpeed, int harshDeceleration, int harshAcceleration, int harshTurning, int highRevolution, int engineSpeed) {
    this.overSpeed = overSpeed;
    this.harshDeceleration = harshDeceleration;
    this.harshAcceleration = harshAcceleration;
    this.harshTurning = harshTurning;
    this.highRevolution = highRevolution;
    this.engineSpeed = engineSpeed;

  }

  public int getOverSpeed() {
    return overSpeed;
  }

  public int getHarshDeceleration() {
    return harshDeceleration;
  }

  public int getHarshAcceleration() {
    return harshAcceleration;
  }

  public int getHarshTurning() {
    return harshTurning;
  }

  public int getHighRevolution() {
    return highRevolution;
  }

  public int getEngineSpeed() {
    return engineSpeed;
  }
}
