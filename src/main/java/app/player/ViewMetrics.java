package app.player;

public class ViewMetrics
{
    /**
     * All arguments are ignored; the object holds no state.
     */
    public ViewMetrics(final int width, final int height, final int spaceWidth, final int spaceHeight, final int position)
    {
    }
}
