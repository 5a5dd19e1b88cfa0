/*
 * Its constructor takes five int levels but keeps no state.
 */
package app.player;

public class ViewMetrics
{
    public ViewMetrics(final int level1, final int level2, final int level3, final int level4, final int level5)
    {
    }
}
