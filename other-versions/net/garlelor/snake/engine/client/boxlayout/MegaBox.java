/*
 * Builds rich text as a vertical stack of horizontal lines, each line a row of actors. child(text,
 * args) scans the text and collects literal characters into a chunk that becomes a Label. A
 * newline starts a new line box, and a brace placeholder is replaced by an actor made from the
 * matching argument. lastLine always holds the row that new pieces go into, so the constructor
 * creates the first row before any text arrives.
 */
package net.garlelor.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Arrays;

@SuppressWarnings ({"unchecked", "rawtypes"})
public class MegaBox<Self extends MegaBox> extends Box {
    // Wraps a placeholder argument so that createActor puts it in its own box, offset by
    // topPadding.
    public static class BoxWrapper {
        private float topPadding;
        private Object argument;

        public BoxWrapper(Object argument) {
            this.argument = argument;
        }

        public Object getArgument() {
            return argument;
        }

        public float getTopPadding() {
            return topPadding;
        }

        public BoxWrapper topPadding(float topPadding) {
            this.topPadding = topPadding;
            return this;
        }
    }

    public Label.LabelStyle defaultLabelStyle;
    public Box lastLine;

    public MegaBox(Label.LabelStyle defaultLabelStyle) {
        this(defaultLabelStyle, HAlign.LEFT);
    }

    public MegaBox(Label.LabelStyle defaultLabelStyle, HAlign hAlign) {
        this.defaultLabelStyle = defaultLabelStyle;
        layout(new VerticalLayout(hAlign, 0));
        child(lastLine = hbox(VAlign.MIDDLE));
    }

    public void appendChunkToLastLine(Object argument, String[] args) {
        lastLine.child(createActor(argument, args));
    }

    @Override
    public Self self() {
        return (Self) this;
    }

    public Actor createActor(Object argument, String[] args) {
        if (argument instanceof BoxWrapper) {
            BoxWrapper wrapper = (BoxWrapper) argument;
            // The opposite paddings offset the content by topPadding, while the sum of top and
            // bottom padding stays zero.
            return box().child(createUnwrappedActor(wrapper.getArgument(), args))
                    .paddingBottom(-wrapper.getTopPadding())
                    .paddingTop(wrapper.getTopPadding());
        }
        else {
            return createUnwrappedActor(argument, args);
        }
    }

    public Actor createUnwrappedActor(Object argument, String[] args) {
        if (argument instanceof Actor) {
            return (Actor) argument;
        }
        else if (args == null || args.length == 0) {
            return new Label(argument.toString(), defaultLabelStyle);
        }
        else {
            return null;
        }
    }

    // Example: child("Score {0}!\nLives {}", 5) puts Labels "Score ", "5" and "!" on the first
    // line and "Lives " and "5" on a second, because an explicit index does not advance the
    // counter that {} uses.
    public Self child(String text, Object ...args) {
        StringBuilder chunk = new StringBuilder(text.length() + 50);
        int argI = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                appendChunkToLastLine(chunk, null);
                chunk.setLength(0);
                child(lastLine = Box.hbox(VAlign.MIDDLE));
            }
            else if (text.charAt(i) == '{') {
                appendChunkToLastLine(chunk, null);
                chunk.setLength(0);
                int nextI = text.indexOf('}', i);
                // True when at least one character lies between the braces, as in an indexed
                // placeholder like {1:opt}.
                if (nextI - 1 > i) {
                    String argWithOptions = text.substring(i + 1, nextI);
                    String[] tokens = argWithOptions.split(":");
                    // The text after the first colon is split into options for createActor; a
                    // non-numeric index throws NumberFormatException.
                    int arg = Integer.parseInt(tokens[0]);
                    String[] argArgs = Arrays.copyOfRange(tokens, 1, tokens.length);
                    // An index past the end of args keeps the placeholder as literal text.
                    if (args.length > arg)
                        appendChunkToLastLine(args[arg], argArgs);
                    else
                        appendChunkToLastLine("{" + argWithOptions + "}", null);
                }
                else if (nextI == -1) {
                    // An unclosed brace becomes a one-character Label; continue skips i = nextI,
                    // which would set i to -1 and restart the scan from the beginning.
                    appendChunkToLastLine('{', null);
                    continue;
                }
                else {
                    if (args.length > argI) {
                        appendChunkToLastLine(args[argI], null);
                        argI++;
                    }
                    else {
                        appendChunkToLastLine("{}", null);
                    }
                }
                // Jumps to the closing brace; the loop increment then resumes just after it.
                i = nextI;
            }
            else {
                chunk.append(text.charAt(i));
            }
        }
        // Flushes trailing text; an empty final chunk adds no Label.
        if (chunk.length() > 0) {
            appendChunkToLastLine(chunk, null);
        }
        return self();
    }
}
