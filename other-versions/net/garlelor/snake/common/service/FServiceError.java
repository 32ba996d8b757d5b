/*
 * Describes a service failure as a known flag, a cause string and an argument array, and checks
 * whether it is a known failure with a given cause.
 */
package net.garlelor.snake.common.service;

import java.util.Arrays;

public class FServiceError {

  public final boolean known;

  public final String cause;

  public final Object[] args;

  public boolean isKnown(final Enum c) {
    // Matches on the constant's name(), so a constant FOO matches cause "FOO".
    return isKnown(c.name());
  }

  public boolean isKnown(final String c) {
    // Calls equals on c, so a null c throws NullPointerException, while a null cause gives false.
    return known && c.equals(cause);
  }

  @Override
  public String toString() {
    return "FServiceError{" + "known=" + known + ", cause='" + cause + '\'' + ", args="
        + Arrays.toString(args) + '}';
  }

  public FServiceError() {
    this.known = false;
    this.cause = null;
    this.args = null;
  }

  public FServiceError(final boolean known, final String cause, final Object[] args) {
    this.known = known;
    this.cause = cause;
    this.args = args;
  }
}
