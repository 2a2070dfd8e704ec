/*
 * Declares a single no-argument refresh callback; each implementer decides what it reloads.
 */
package unnamed;

public interface Refreshable
{
    void refresh();
}
