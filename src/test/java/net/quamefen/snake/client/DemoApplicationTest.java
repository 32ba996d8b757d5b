package net.quamefen.snake.client;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

import net.quamefen.snake.engine.tool.Lwjgl3Window;

public class DemoApplicationTest {

    /** Column of the first red grid line left of the screen centre on the middle row, or -1. */
    private static int redLineColumn() {
        for (int x = Lwjgl3Window.WIDTH / 2; x >= 0; x--) {
            int rgba = Lwjgl3Window.pixel(x, Lwjgl3Window.HEIGHT / 2 + 7);
            if ((rgba >>> 24) > 200 && (rgba >>> 16 & 0xff) < 60 && (rgba >>> 8 & 0xff) < 60) return x;
        }
        return -1;
    }

    /** The debug grid is drawn in red and the camera scrolls it to the left frame by frame. */
    @Test
    public void debugGridScrolls() {
        final int[] columns = new int[2];
        Runnable wait = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        Lwjgl3Window.run(new DemoApplication(),
                new Runnable() {
                    public void run() {
                        columns[0] = redLineColumn();
                    }
                }, wait, wait, wait, wait, wait,
                new Runnable() {
                    public void run() {
                        columns[1] = redLineColumn();
                    }
                });
        assertTrue("a red grid line is drawn: " + columns[0], columns[0] > 0);
        assertTrue("the grid moved left: " + columns[0] + " -> " + columns[1], columns[1] >= 0 && columns[1] < columns[0]);
    }
}
