/*
 * Carries a service name, a method name on that service and that method's argument array in final
 * fields, and prints all three through toString.
 */
package net.garlelor.snake.common.service;

import f.b.a.b.j.a;

import java.util.Arrays;

public class FServiceCall {

  /**
   * Shared zero-length array that the three-argument constructor substitutes for a null args.
   */
  public static final Object[] EMPTY_ARGS = new Object[0];

  public final String service;

  public final String method;

  @a(component = true, self = false) public final Object[] args;

  /**
   * Leaves every field null, including args.
   */
  public FServiceCall() {
    this.service = null;
    this.method = null;
    this.args = null;
  }

  @Override
  public String toString() {
    return "FServiceCall{" + "service='" + service + '\'' + ", method='" + method + '\'' + ", args="
        + Arrays.toString(args) + '}';
  }

  public FServiceCall(final String service, final String method,
      final Object[] args) {
    this.service = service;
    this.method = method;
    // Calls built by this constructor always have non-null args.
    this.args = args == null ? EMPTY_ARGS : args;
  }

}
