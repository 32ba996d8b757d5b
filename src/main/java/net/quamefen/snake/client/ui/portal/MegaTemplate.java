package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

/**
 * A text with "{}" places laid out as actors: each line of the template is a row of labels, and
 * each place takes the next argument, an actor as it is (an icon) or any other value as text.
 */
public class MegaTemplate {

    private MegaTemplate() {
    }

    public static Box make(String template, Object... args) {
        return make(Style.SKIN.get(Label.LabelStyle.class), template, args);
    }

    public static Box make(Label.LabelStyle style, String template, Object... args) {
        return make(style, HAlign.CENTER, template, args);
    }

    public static Box make(Label.LabelStyle style, HAlign hAlign, String template, Object... args) {
        Box lines = Box.vbox(hAlign);
        int arg = 0;
        for (String line : template.split("\n", -1)) {
            Box row = Box.hbox(VAlign.MIDDLE);
            String[] parts = line.split("\\{\\}", -1);
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].isEmpty()) {
                    row.child(new Label(parts[i], style));
                }
                if (i < parts.length - 1) {
                    Object value = args != null && arg < args.length ? args[arg++] : "";
                    row.child(value instanceof Actor ? (Actor) value : new Label(String.valueOf(value), style));
                }
            }
            lines.child(row);
        }
        return lines;
    }
}
