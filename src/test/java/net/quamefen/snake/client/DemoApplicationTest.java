package net.quamefen.snake.client;

import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

import net.quamefen.snake.engine.tool.Lwjgl3Window;

public class DemoApplicationTest {

    /** Column of the first red grid line left of the screen centre on a middle row, or -1. */
    private static int redLineColumn() {
        Pixmap screen = Lwjgl3Window.screen();
        try {
            for (int x = Lwjgl3Window.WIDTH / 2; x >= 0; x--) {
                if (screen.getPixel(x, Lwjgl3Window.HEIGHT / 2 + 7) >>> 8 == 0xff0000) return x;
            }
            return -1;
        } finally {
            screen.dispose();
        }
    }

    /** The debug grid is drawn in red and the camera scrolls it to the left frame by frame. */
    @Test
    public void debugGridScrolls() {
        int[] columns = new int[2];
        Lwjgl3Window.run(new DemoApplication(), () -> columns[0] = redLineColumn(),
                Lwjgl3Window.WAIT, Lwjgl3Window.WAIT, () -> columns[1] = redLineColumn());
        assertTrue("a red grid line is drawn: " + columns[0], columns[0] > 0);
        assertTrue("the grid moved left: " + columns[0] + " -> " + columns[1], columns[1] >= 0 && columns[1] < columns[0]);
    }
}
