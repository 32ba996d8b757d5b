/*
 * Adds the table's current slot count to a sized container.
 */
package app.hashset;

import app.collect.SizedContainer;

public interface ResizableSet extends SizedContainer
{
    int capacity();
}
